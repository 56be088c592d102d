package com.dalvovik.guardian.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dalvovik.guardian.activities.AlertActivity;

import java.io.IOException;

/**
 * Utility class to hold vibration and siren sound alert functionality.
 */
public class AlertPlayer {

    /**
     * Whether a sound is currently playing.
     */
    private static boolean soundActive;


    /**
     * Whether vibration is currently occurring.
     */
    private static boolean vibrationActive;


    /**
     * Whether the alert activity has been opened.
     */
    private static boolean alarmActive;


    /**
     * The media player playing alert audio.
     */
    private static MediaPlayer mediaPlayer;


    /**
     * The original alarm volume before the volume was set to max.
     */
    private static int originalVolume = -1;


    /**
     * Blinks the flashlight while the alarm sounds; null when it doesn't blink.
     */
    private static Handler flashHandler;


    /**
     * The camera whose flash unit blinks.
     */
    private static String flashCameraId;


    /**
     * Open the alert activity, which will start the alarm immediately.
     */
    private static void openAlertActivity(final Context context) {

        // NEW_TASK is needed because the context may be a service or application context, not an
        // activity.
        context.startActivity(
                new Intent(context, AlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );

    }


    /**
     * Attempts to play both a siren sound and vibration, taking particular preferences into
     * account.
     */
    public static void triggerAlert(final Context context, boolean feedbackOnly) {


        /*
          Skip when the sound flag is set or an alert is already running
         */
        if (!GuardianUtils.soundEnabled && !isAlertRunning()) {


            // Use the application context to prevent leakage (it's more immortal)
            final Context appContext = context.getApplicationContext();


            /*
             If the siren is supposed to play quickly as feedback
             */
            if (feedbackOnly) {

                // Both calls pass true for isFeedback/isBeep, so they give a single vibration and
                // one beep, not a loop.
                vibrate(appContext, true, true);
                playSound(appContext, true, true);


                /*
                Open the alert activity for the full alarm
                 */
            } else {

                // The original context is passed, not the application context; with NEW_TASK
                // either works.
                openAlertActivity(context);
                // Set after opening the activity, so isAlertRunning blocks further triggers until
                // stopOutputs clears it.
                alarmActive = true;

            }

        }

    }


    /**
     * Plays an alert sound, either single or repeating, and controls it depending
     * on user preference.
     *
     * @param context    The activity context
     * @param isBeep     Whether the sound to play is a beep or an alarm
     * @param setupAudio Whether an alarm sound should loop
     */
    private static void playSound(final Context context, boolean isBeep, boolean setupAudio) {

        // Same preference file as the rest of the app; user settings are read on every call.
        SharedPreferences sharedPreferences = context.getSharedPreferences("guardian_data",
                Context.MODE_PRIVATE);


        /**
         * Exit if the user doesn't want audio feedback
         */
        if (!sharedPreferences.getBoolean("shared_preferences_settings_alert_use_audio", true)) {

            // User doesn't want audio feedback

        } else {


            /**
             *  Load maximum volume preference
             */
            boolean isVolumeMaxed = sharedPreferences.getBoolean("shared_preferences_settings_use_max_volume", true);


            /*
              Set the name of the audio file to be played depending on if
              it's feedback or a siren sound
             */
            String alertName;

            if (isBeep) {

                alertName = "beep";

            } else {

                int alarmTone = sharedPreferences.getInt("shared_preferences_settings_alarm_tone_index", 0);
                // A tone name like "Air Horn" becomes the raw resource name "air_horn"; the index
                // must be within sirenNames or get throws.
                alertName = GuardianUtils.sirenNames.get(alarmTone).replace(" ", "_").toLowerCase();

            }


            // The previous player, such as an earlier beep, is released before it is replaced.
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


            /*
              If the sound is supposed to inform, then set the stream adaptively. Otherwise,
              set it according to user preference
             */
            if (isBeep || !isVolumeMaxed) {


                /*
                  Set the stream to alarm or ringer depending on whatever's loudest
                 */
                if (audioManager != null) {

                    int alarmStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                    int ringerStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                    // On equal volumes the alarm stream wins.
                    int maxStreamVolume = alarmStreamVolume >= ringerStreamVolume ? alarmStreamVolume : ringerStreamVolume;

                    if (maxStreamVolume == alarmStreamVolume) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

                    }

                }


                /*
                  If the siren isn't supposed to be quick, then set the volume to max (if the
                  user chose it)
                 */
            } else {

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);


                /*
                 * Load volume level before it was maxed out
                 */
                if (audioManager != null) {

                    // Saved so stopOutputs can restore it; -1 means nothing was changed.
                    originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                    // FLAG_PLAY_SOUND plays the system volume-change sound when the level changes.
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_PLAY_SOUND);

                }

            }


            try {
                // Points at res/raw by name; a missing resource fails here and prepare then fails
                // too.
                mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + alertName));

            } catch (IOException e) {
                e.printStackTrace();
            }


            /*
              If the sound is a siren as opposed to a beep, then set it to loop
             */
            if (!isBeep && setupAudio) {

                // Only looping alarms keep playing until stopAlarm releases the player.
                mediaPlayer.setLooping(true);

            }


            try {
                mediaPlayer.prepare();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even if prepare failed, in which case MediaPlayer reports an illegal-state
            // error.
            mediaPlayer.start();

        }

    }


    /**
     * Returns whether an alert (sound, vibration or otherwise) is currently in progress.
     */
    private static boolean isAlertRunning() {

        // True if any of the three flags is set; triggerAlert refuses to start while this holds.
        return alarmActive || vibrationActive || soundActive;

    }


    /**
     * Trigger an alert (siren sound and vibration).
     */
    public static void startAlarm(final Context context) {

        // Use the application context to prevent leakage (it's more immortal)
        final Context appContext = context.getApplicationContext();

        // false for isFeedback/isBeep and true for repeat gives the looping wave vibration and a
        // looping siren.
        vibrate(appContext, false, true);
        playSound(appContext, false, true);
        flash(appContext);

    }


    /**
     * Blinks the camera's flashlight about twice a second if the user wants flash; a device
     * without a flash unit is skipped.
     */
    private static void flash(final Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("guardian_data",
                Context.MODE_PRIVATE);

        // The torch can be switched from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !sharedPreferences.getBoolean("shared_preferences_settings_alert_use_flash", true)) {
            return;
        }

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {

                    flashCameraId = cameraId;
                    flashHandler = new Handler(Looper.getMainLooper());
                    flashHandler.post(new Runnable() {
                        boolean on;

                        @Override
                        public void run() {
                            on = !on;
                            setTorch(context, on);
                            flashHandler.postDelayed(this, 250);
                        }
                    });
                    return;

                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }


    private static void setTorch(Context context, boolean on) {

        try {
            ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(flashCameraId, on);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops vibration and/or sound output and resets the alert state.
     */
    private static void stopOutputs(final Context context, boolean vibrate, boolean sound) {

        // Cleared unconditionally, even when neither output is stopped.
        alarmActive = false;


        /*
          Flashlight
         */
        if (flashHandler != null) {

            flashHandler.removeCallbacksAndMessages(null);
            flashHandler = null;
            setTorch(context, false);

        }


        /*
          Vibrator
         */
        if (vibrate && context.getSystemService(Context.VIBRATOR_SERVICE) != null) {

            vibrationActive = false;

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // cancel stops both one-shot and repeating vibrations.
            vibrator.cancel();

        }


        /*
         * Media player
         */
        if (sound) {

            soundActive = false;

            if (mediaPlayer != null) {
                // After release this player can't be reused; playSound always creates a new one.
                mediaPlayer.release();
            }


            /*
              Restore the user's alarm volume
             */
            if (originalVolume != -1) {

                // originalVolume is reset to -1, so only the level this alarm changed is restored,
                // once.
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume,
                            AudioManager.FLAG_PLAY_SOUND);
                }
                originalVolume = -1;

            }


        }

    }


    /**
     * Halt the vibration and the siren sound, regardless of whether they're playing or not.
     * Resets their initial state of starting alarm context
     */
    public static void stopAlarm(final Context context) {

        // Stops both outputs whether or not either is running.
        stopOutputs(context, true, true);

    }


    /**
     * Vibrates once as feedback, or with a wave pattern for an alarm, depending on user
     * preference.
     *
     * @param context        The activity context
     * @param isFeedback     Whether the vibration to produce is for feedback or for an alarm
     * @param setupVibration Whether an alarm vibration should repeat
     */
    private static void vibrate(final Context context, boolean isFeedback, boolean setupVibration) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("guardian_data",
                Context.MODE_PRIVATE);


        /**
         * Play vibration if the user wants vibration
         */
        if (!sharedPreferences.getBoolean("shared_preferences_settings_alert_use_vibration", true)) {

            // User doesn't want vibration

        } else {


            // Get an instance of the Vibrator to play around with our feedback mechanism
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // Exit if there isn't a vibrator available
            if (vibrator != null && vibrator.hasVibrator()) {


                /*
                  Wave pattern for the alarm vibration
                  The pattern goes: Wait 0ms, vibrate for 200ms, wait 200ms, vibrate for 100ms,
                  wait 100ms, vibrate for 100ms, wait 100ms, vibrate for 200ms, wait for 200ms
                 */
                final long[] feedbackPattern = new long[]{0L, 200L, 200L, 100L, 100L, 100L, 100L, 200L, 200L};


                // Repeats the vibrator null check already done above, so it is always true here.
                if (context.getSystemService(Context.VIBRATOR_SERVICE) != null) {


                    // Vibrate once for feedback, or with the wave pattern for an alarm
                    if (isFeedback) {

                        // Different API levels require distinct vibration methods
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // Deprecated in API 26
                            vibrator.vibrate(200);
                        } else {
                            // 200 ms matches the duration used on older APIs.
                            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(200,
                                    VibrationEffect.DEFAULT_AMPLITUDE);
                            vibrator.vibrate(vibrationEffect);
                        }


                    } else {

                        // Only the alarm pattern sets this flag; one-shot feedback doesn't block
                        // later alerts.
                        vibrationActive = true;

                        // Different API levels require distinct vibration methods
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            // Deprecated in API 26
                            vibrator.vibrate(feedbackPattern, setupVibration ? 0 : -1);
                        } else {
                            // Repeat index 0 loops the pattern from its start; -1 plays it once.
                            VibrationEffect vibrationEffectAlarm = VibrationEffect.createWaveform(feedbackPattern, setupVibration ? 0 : -1);
                            vibrator.vibrate(vibrationEffectAlarm);
                        }

                    }

                }

            }

        }

    }

}
