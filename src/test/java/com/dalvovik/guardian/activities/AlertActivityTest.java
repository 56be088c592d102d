/*
 * Robolectric tests of the alarm screen: countdown, siren with vibration, ending by pattern or
 * fingerprint, auto-stop, restarting protection, restoring the alarm volume, and flash blinking.
 * setUp writes settings to the guardian_data preferences: a 3-second countdown, tone index 2 and
 * pattern 0,1,2,5. It also registers the siren tone with the MediaPlayer shadow, captures each
 * created player and marks WatcherService as running. Tests open the activity, advance the main
 * looper by simulated seconds, and draw patterns with the helper from PatternInputActivityTest.
 */
package com.dalvovik.guardian.activities;

import static com.dalvovik.guardian.activities.PatternInputActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.WatcherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri tone = Uri.parse("android.resource://com.dalvovik.guardian/raw/alien_siren");
    private MediaPlayer player;
    private AlertActivity activity;

    @Before
    public void setUp() {
        GuardianUtils.startAlarmAfter = Integer.MIN_VALUE;
        app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE).edit()
                .putInt("shared_preferences_settings_start_alarm_after", 3)
                .putInt("shared_preferences_settings_alarm_tone_index", 2) // "Alien siren"
                .putString("shared_preferences_data_pattern", "0,1,2,5").commit();
        // The MediaPlayer shadow can only prepare a source it has media info for. Here the tone
        // gets a 60 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Keeps the most recently created MediaPlayer, so player stays null until the siren
        // begins.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        // The alarm comes from a running WatcherService.
        setServiceRunning(app, true);
    }

    /** Whether Android lists WatcherService as running. */
    static void setServiceRunning(Context app, boolean running) {
        // The shadow replaces the whole running-services list, so passing false empties it rather
        // than removing one entry.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, WatcherService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    private void setting(String key, boolean value) {
        app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE).edit()
                .putBoolean("shared_preferences_settings_" + key, value).commit();
    }

    /**
     * Starts the activity the way a service would, with NEW_TASK, then advances simulated time by
     * the given number of seconds.
     */
    private void openAndWait(int seconds) {
        activity = Robolectric.buildActivity(AlertActivity.class,
                new Intent(app, AlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        idle(seconds);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.textView_alert_message)).getText().toString();
    }

    private boolean sirenPlaying() {
        // A null player means no siren has been created yet.
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private String nextStoppedService() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        // Null when no stop request is pending.
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Test
    public void afterTheCountdownSirenPlaysOnTheChosenToneAndVibrates() {
        // With the 3-second countdown, after 1 second the screen shows 2 seconds left and no
        // player exists. Two more seconds end the countdown and the siren starts.
        openAndWait(1);
        assertEquals("Alarm in 2 seconds", message());
        assertTrue(GuardianUtils.alarmEnabled);
        assertNull(player);
        idle(2);
        assertTrue(sirenPlaying());
        assertEquals(tone, shadowOf(player).getSourceUri());
        assertTrue(vibrating());
    }

    @Test
    public void wrongPatternKeepsTheAlarmRightOneEndsIt() {
        setting("restart_protection_after_alarm", false);
        openAndWait(3);
        // 0,1,2,4 differs from the stored 0,1,2,5 only in its last cell.
        draw(activity, 0, 1, 2, 4);
        assertEquals("Wrong pattern", message());
        assertTrue(sirenPlaying());
        draw(activity, 0, 1, 2, 5);
        assertFalse(sirenPlaying());
        assertFalse(vibrating());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoStopEndsItAndWithRestartOffProtectionStops() {
        setting("restart_protection_after_alarm", false);
        // The siren starts at 3 s and is still sounding 19 s later, but is off one second after
        // that, so the auto-stop falls within its twentieth second.
        openAndWait(3 + 19);
        assertTrue(sirenPlaying());
        idle(1);
        assertFalse(sirenPlaying());
        assertEquals(WatcherService.class.getName(), nextStoppedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withRestartOnProtectionCountsDownAgain() {
        openAndWait(3);
        // The restart setting is left unset here, and the test expects protection to be stopped
        // and then started again.
        draw(activity, 0, 1, 2, 5);
        assertFalse(sirenPlaying());
        assertEquals(WatcherService.class.getName(), nextStoppedService());
        // The shadow does not act on stopService, so the test empties the running list itself, as
        // the system would. One second later the activity is expected to start the service again
        // and show a 4-second activation countdown before finishing.
        setServiceRunning(app, false);
        idle(1);
        assertEquals(WatcherService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Protection activating in 4 seconds", message());
        idle(4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredFingerprintEndsIt() {
        // Detected hardware and one enrolled fingerprint let the activity listen for a
        // fingerprint. authenticationSucceeds then reports a success to its callback.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        setting("restart_protection_after_alarm", false);
        openAndWait(3);
        fingerprints.authenticationSucceeds();
        assertFalse(sirenPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheVolumeThisAlarmChangedIsPutBackOnce() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 3 makes both the raise to maximum and the later restore visible.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        setting("restart_protection_after_alarm", false);
        openAndWait(3);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        draw(activity, 0, 1, 2, 5);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // The owner turns it up; the next alarm ends in its countdown, before any siren
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        // One second is still inside the 3-second countdown, so this alarm never touches the
        // volume, and the owner's 6 must remain after the pattern.
        openAndWait(1);
        draw(activity, 0, 1, 2, 5);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void flashBlinksWhileTheAlarmSoundsAndGoesOffWithIt() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flashUnit = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flashUnit)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flashUnit);
        setting("restart_protection_after_alarm", false);
        openAndWait(3);

        // The state is compared with whatever it is now rather than a fixed value. 250 ms later it
        // must have flipped.
        boolean on = shadowOf(cameras).getTorchMode("0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(!on, shadowOf(cameras).getTorchMode("0"));
        draw(activity, 0, 1, 2, 5);
        // A further second of idle lets any pending blink run, which checks that the torch stays
        // off after dismissal.
        idle(1);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
