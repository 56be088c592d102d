/*
 * Runs WatcherService and QuickSettingsService under Robolectric with shadow sensors, media
 * player, vibrator and power manager, checking countdown, arming, alarm triggering, wake lock, the
 * stop action and the tile's decisions. startProtection writes the chosen sensors to
 * guardian_data, loads them into GuardianUtils statics and starts the service the way the platform
 * does. Tests then advance the main looper to move the countdown on, and feed sensor events
 * through the shadow sensor manager. Because GuardianUtils and AlertPlayer keep static state,
 * setUp resets it before each test. buyPremium reaches premium only through a store purchase read
 * by the upgrade screen.
 */
package com.dalvovik.guardian.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.service.quicksettings.Tile;

import com.dalvovik.guardian.activities.AlertActivity;
import com.dalvovik.guardian.activities.MainActivity;
import com.dalvovik.guardian.activities.PatternInputActivity;
import com.dalvovik.guardian.activities.UpgradeToPremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import store.Store;

@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final DataSource beep = DataSource.toDataSource(app, Uri.parse("android.resource://com.dalvovik.guardian/raw/beep"));
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Registered in setUp, so each test sees a device with all three sensors.
     */
    private Sensor proximity, light, accelerometer;

    @Before
    public void setUp() {
        // Statics outlive a test: nothing visible, no alarm running
        GuardianUtils.soundEnabled = false;
        GuardianUtils.alarmEnabled = false;
        AlertPlayer.stopAlarm(app);
        // Lets a MediaPlayer on the beep resource prepare with a 400 ms duration; every player
        // created from then on is recorded in players.
        ShadowMediaPlayer.addMediaInfo(beep, new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A phone with these sensors
        proximity = addSensor(Sensor.TYPE_PROXIMITY);
        light = addSensor(Sensor.TYPE_LIGHT);
        accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    /** Premium as a buyer gets it: the store holds a purchase and the upgrade page reads it. */
    private void buyPremium() {
        // Setting up the upgrade page reads the purchase, and idling runs its posted store
        // answers, after which GuardianUtils must report premium.
        Store.addPurchase(app, "premium_subscription_monthly");
        Robolectric.buildActivity(UpgradeToPremiumActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(GuardianUtils.isPremiumModeEnabled(app));
    }

    /** Starts protection as MainActivity does, the service run as Android runs it. */
    private ServiceController<WatcherService> startProtection(String... sensors) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String sensor : sensors)
            editor.putBoolean("shared_preferences_status_" + sensor, true);
        editor.commit();
        GuardianUtils.loadSensorStatuses(app);
        // The countdown length falls back to 5 seconds when none is saved, which is why the tests
        // idle 6000 ms to get past it.
        GuardianUtils.activateProtectionAfter = prefs.getInt("shared_preferences_settings_activate_protection_after", 5);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        return Robolectric.buildService(WatcherService.class, new Intent(app, WatcherService.class))
                .create().startCommand(0, 1);
    }

    private static String text(WatcherService service) {
        // The countdown and the protecting status both appear as the text of the latest foreground
        // notification.
        return shadowOf(service).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts registered listeners subscribed to the given sensor, showing which sensors are armed.
     */
    private int listenersOn(Sensor sensor) {
        int count = 0;
        for (SensorEventListener listener : shadowOf(sensorManager).getListeners())
            if (shadowOf(sensorManager).hasListener(listener, sensor))
                count++;
        return count;
    }

    private void send(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    private String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Takes the next started activity off the shadow's queue, so each call moves past one
        // entry.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void countsDownThenArmsLightAndMovementWhichRaiseTheAlarm() {
        WatcherService service = startProtection("light", "accelerometer").get();

        String first = text(service);
        // The text matches the pattern "Activating in N seconds" with a single digit, and it must
        // change after one second; no sensor listener exists yet.
        assertTrue(first, first.matches("Activating in \\d seconds"));
        idle(1000);
        assertTrue(text(service).matches("Activating in \\d seconds"));
        assertNotEquals(first, text(service));
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());

        // At 6 s the 5 s countdown is over: only light and accelerometer have a listener, no power
        // or headset receiver is registered, and a wake lock is held.
        idle(5000);
        assertEquals("Protecting your device", text(service));
        assertEquals(1, listenersOn(light));
        assertEquals(1, listenersOn(accelerometer));
        assertEquals(0, listenersOn(proximity));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Covering the light sensor: a beep and a short vibration, no alarm yet; the arming beep's
        // player is released
        MediaPlayer armingBeep = players.get(players.size() - 1);
        players.clear();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertFalse(vibrator.isVibrating());
        // A light value of 0 counts as covered.
        send(light, 0f);
        assertEquals(1, players.size());
        assertEquals(beep, shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        assertTrue(vibrator.isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(armingBeep).getState());
        assertNull(nextActivity());

        // Uncovering it: the alarm screen
        send(light, 200f);
        assertEquals(AlertActivity.class.getName(), nextActivity());

        // Once that alarm has ended, a small shake does nothing, a strong one raises the alarm
        AlertPlayer.stopAlarm(app);
        // About 9.8 on y is gravity at rest; a reading of (0.5, 9.5, 0.2) raises nothing, while
        // (4, 9.8, 0) does, so the trigger threshold lies between the two.
        send(accelerometer, 0f, 9.8f, 0f);
        send(accelerometer, 0.5f, 9.5f, 0.2f);
        assertNull(nextActivity());
        send(accelerometer, 4f, 9.8f, 0f);
        assertEquals(AlertActivity.class.getName(), nextActivity());
    }

    @Test
    public void powerSavingHoldsNoWakeLock() {
        // With power saving on, light is armed after the countdown, yet no wake lock is ever
        // created, and destroying the service removes the listener.
        prefs.edit().putBoolean("shared_preferences_settings_enable_power_saving_mode", true).commit();

        ServiceController<WatcherService> controller = startProtection("light");
        idle(6000);

        assertEquals(1, listenersOn(light));
        assertNull(ShadowPowerManager.getLatestWakeLock());
        controller.destroy();
        assertEquals(0, listenersOn(light));
    }

    @Test
    public void stopWithoutPremiumOpensTheUpgradePage() throws Exception {
        WatcherService service = startProtection("light").get();

        // The first notification action is Stop; without premium it opens the upgrade page with
        // the notification action, and the service keeps running.
        Notification.Action stop = shadowOf(service).getLastForegroundNotification().actions[0];
        assertEquals("Stop", stop.title.toString());
        stop.actionIntent.send();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeToPremiumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("notification_action_upgrade_to_premium", opened.getAction());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopWithPremiumStopsTheService() throws Exception {
        buyPremium();
        ServiceController<WatcherService> controller = startProtection("light");
        WatcherService service = controller.get();
        // Captured before the stop so its release can be checked after destroy.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();

        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        // With premium, Stop sends the service an intent with action service_stop, and the
        // controller delivers it as start id 2, as the platform would.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(WatcherService.class.getName(), stop.getComponent().getClassName());
        assertEquals("service_stop", stop.getAction());
        controller.withIntent(stop).startCommand(0, 2);

        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(wakeLock.isHeld());
        // No countdown outlives the stop to post the notification again or arm
        idle(6000);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, listenersOn(light));
    }

    private QuickSettingsService tile() {
        QuickSettingsService tile = Robolectric.buildService(QuickSettingsService.class).create().get();
        // onStartListening is called by hand, and every tile test starts with the protection-off
        // label.
        tile.onStartListening();
        assertEquals("Guardian\n(Protection Off)", tile.getQsTile().getLabel().toString());
        return tile;
    }

    @Test
    public void tileWithoutPremiumLeadsToTheUpgradePage() {
        // Sensor and pattern are both set, so only the missing premium decides the outcome, and no
        // service is started.
        prefs.edit().putBoolean("shared_preferences_status_light", true)
                .putString("shared_preferences_data_pattern", "0,1,2,5").commit();

        tile().onClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeToPremiumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("qs_action_upgrade_to_premium", opened.getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tileWithPremiumButNoSensorAsksToChooseOne() {
        // Premium but no sensor chosen, so MainActivity opens with qs_action_choose_sensor.
        buyPremium();

        tile().onClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("qs_action_choose_sensor", opened.getAction());
    }

    @Test
    public void tileWithPremiumAndSensorButNoPatternAsksForOne() {
        buyPremium();
        // Premium and a sensor but no saved pattern, so the pattern screen opens to enter a new
        // one, and protection does not start.
        prefs.edit().putBoolean("shared_preferences_status_light", true).commit();

        tile().onClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternInputActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("enter_new_pattern", opened.getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tileWithPremiumSensorAndPatternStartsProtection() {
        buyPremium();
        // With every requirement met, the click starts WatcherService, and the tile becomes active
        // with the On label.
        prefs.edit().putBoolean("shared_preferences_status_light", true)
                .putString("shared_preferences_data_pattern", "0,1,2,5").commit();
        QuickSettingsService tile = tile();

        tile.onClick();

        assertEquals(WatcherService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Guardian\n(Protection On)", tile.getQsTile().getLabel().toString());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }
}
