package com.dalvovik.guardian.utils;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.activities.MainActivity;
import com.dalvovik.guardian.activities.UpgradeToPremiumActivity;

/**
 * A background service for Guardian that passively monitors the device's sensors
 * and triggers an alert when they fire.
 */
public class WatcherService extends Service {

    /**
     * Application related context
     */
    Context appContext;


    /**
     * Wake Locks for power saving android idle mode skipping
     */
    PowerManager.WakeLock wakeLock;


    /**
     * Sensor monitor to monitor sensors, enable/disable them and fetch data
     */
    SensorMonitor sensors;


    /**
     * Countdown timer to activate sensors after a set amount of time
     */
    CountDownTimer countDownTimer;


    /**
     * Prevents arming once the timer has been cancelled
     */
    private boolean timerCancelled;


    /**
     * Preference for whether or not the stop button (service_stop action)
     * should do nothing on lock screen
     */
    private boolean disableNotificationButtonOnLock;


    /**
     * Whether or not protection will be armed after it comes back from the idle state
     * (i.e. after countdown timer delay)
     */
    private boolean protectionArmed;


    /**
     * Whether or not sensors are active and triggering alarm
     */
    private boolean sensorsActive;


    /**
     * Whether a wake lock is used (power saving mode disabled)
     */
    private boolean useWakeLock = true;


    /**
     * Binding isn't supported
     */
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service is only started.
        return null;

    }


    /**
     * Prepares the sensors and the wake lock
     */
    @Override
    public void onCreate() {
        super.onCreate();


        /*
          Get appContext for actions whose availability and implementation depend on it
         */
        appContext = this;

        // Monitoring is prepared here but not active; sensors only fire after activateSensors once
        // the countdown arms protection.
        sensors = new SensorMonitor(this);


        /*
          Prepare all sensors
         */
        sensors.startProximityMonitoring(null, true);
        sensors.startLightMonitoring(null, true);
        sensors.startAccelerometerMonitoring(null, true);
        sensors.prepareChargerReceiver(null, true);
        sensors.prepareHeadsetReceiver(null, true);


        /*
          Load power saving mode into useWakeLock
         */
        SharedPreferences sharedPreferences = getSharedPreferences("guardian_data",
                MODE_PRIVATE);

        // Defaults to true, so unless the user opts out, the notification Stop button is ignored
        // while the keyguard is locked.
        disableNotificationButtonOnLock = sharedPreferences
                .getBoolean("shared_preferences_settings_disable_notification_button_lock_screen", true);
        // Power saving mode off by default, so the wake lock is used unless the user enables it.
        useWakeLock = !sharedPreferences.getBoolean("shared_preferences_settings_enable_power_saving_mode", false);


        /*
          Prevent wake lock usage if power saving mode is enabled
         */
        if (useWakeLock) {

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Guardian::"
                    + "WatcherServiceWakeLock");
            // Timeout of 60*60*24*1000 = 86,400,000 ms (24 hours); the lock releases itself after
            // that even if the service keeps running.
            wakeLock.acquire(60 * 60 * 24 * 1000);

        }

    }

    /**
     * Resets all variables, deactivates sensors and stops watching
     */
    @Override
    public void onDestroy() {
        // Cleanup below runs even though the superclass is torn down first; none of it depends on
        // superclass state.
        super.onDestroy();


        /*
          Deactivate/unregister sensors
         */
        deactivateSensors();


        /*
          Release the wake lock (it may already have timed out)
         */
        if (useWakeLock && wakeLock.isHeld()) {
            // isHeld guards against releasing a lock that timed out, which would throw; wakeLock
            // is non-null only when useWakeLock was true in onCreate.
            wakeLock.release();
        }


        /*
          Prevent delay timer from re-running
         */
        if (countDownTimer != null) {

            countDownTimer.cancel();
            // Guards onFinish in case a tick or finish is already queued, so sensors are not armed
            // on a destroyed service.
            timerCancelled = true;

        }


        /*
          Update Quick Settings Tile to off state
         */
        GuardianUtils.requestQuickSettingsTile(appContext);


    }

    /**
     * Handle the started service
     *
     * @param intent  Holds data on what to stop
     * @param flags   Optional flags
     * @param startId An ID for the start request
     * @return the default start mode of the service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        /*
          Stop service when "stop" action is set
         */
        if (intent != null && "service_stop".equals(intent.getAction())) {


            /*
              If device is unlocked or the button is allowed on the lock screen, stop watching immediately
             */
            if (!((KeyguardManager) appContext.getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked() || !disableNotificationButtonOnLock) {


                /*
                  Reset the activation delay from the saved preference
                 */
                GuardianUtils.activateProtectionAfter = getSharedPreferences("guardian_data",
                        MODE_PRIVATE).getInt("shared_preferences_settings_activate_protection_after", 5);


                /*
                  Remove the delay timer completely
                 */
                if (countDownTimer != null) {
                    // Only cancels; timerCancelled is not set here, and onDestroy sets it
                    // afterwards.
                    countDownTimer.cancel();
                }


                // Notification is removed before stopSelf so it does not linger while the service
                // shuts down.
                stopForeground(true);
                stopSelf();


                /*
                  Bring the main activity to the front when the alarm flag is set
                 */
                if (!GuardianUtils.alarmEnabled) {

                    // Do nothing

                } else {

                    // Same alarm check as the tile click: brings the main activity forward when
                    // GuardianUtils.alarmEnabled is set.
                    Intent alarmIntent = new Intent(this,
                            MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(alarmIntent);

                }

            }


            /*
              Display foreground service on notification panel and countdown timer when started
             */
        } else {

            // Every non-stop start, including a null intent from a system restart, builds the
            // notification and starts the delay timer; onCreate starts neither, so each start has
            // one countdown.
            showNotification();

        }


        // The superclass default decides whether the system restarts the service after it is
        // killed.
        return super.onStartCommand(intent, flags, startId);

    }


    /**
     * Writes a foreground service and controls the notification delay timer. Handles all
     * functions revolving around the notification.
     */
    void showNotification() {


        /*
          Intents and pending intents for notification tap and stop action
         */

        // Open main activity when notification is tapped
        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Stop watching when "Stop" is tapped
        Intent stopNotificationIntent = new Intent(this, WatcherService.class);
        // This action string must match the check in onStartCommand, or the Stop button just
        // restarts the countdown.
        stopNotificationIntent.setAction("service_stop");

        // Content, stop and upgrade pending intents all use request code 0; the stop one is a
        // service intent, so it does not collide with the activity ones.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // FLAG_CANCEL_CURRENT replaces any earlier stop intent each time the notification is
        // rebuilt.
        final PendingIntent stopPendingIntent = PendingIntent.getService(
                this, 0, stopNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent upgradeToPremiumPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, UpgradeToPremiumActivity.class).setAction(
                        "notification_action_upgrade_to_premium"), 0);


        /*
          Create Notification with an empty Notification Builder
         */
        final Notification.Builder notificationBuilder;


        /*
          Set builder to NotificationBuilder if API level is below 26
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // Before API 26 notifications have no channels, so the single-argument builder is
            // used.
            notificationBuilder = new Notification.Builder(this);


            /*
              API is 26 or higher, so add a notification channel
             */
        } else {

            // Recreating a channel with the same ID is a no-op, so calling this on every start is
            // harmless; the ID must stay stable or a new channel appears in settings.
            String NOTIFICATION_CHANNEL_ID = "Watcher Service Notification Channel ID";
            String channelName = "Watcher Service Notification Channel";
            // Low importance shows the notification without sound, which suits frequent countdown
            // updates.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);

        }


        /*
          Populate the notification builder with strings, drawables and intents
         */
        notificationBuilder.setContentTitle("Guardian is watching!")
                .setContentText("Protecting your device")
                .setSmallIcon(R.drawable.ic_security_black_24dp)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_power, "Stop", !GuardianUtils.isPremiumModeEnabled(appContext) ?
                        upgradeToPremiumPendingIntent : stopPendingIntent).build();

        // ID 1 is reused by every update so ticks replace this notification instead of posting new
        // ones.
        startForeground(1, notificationBuilder.build());


        /*
          Start the activation delay timer
         */
        countDownTimer = new CountDownTimer(GuardianUtils.activateProtectionAfter * 1000, 1000) {


            /*
              Activate sensors when the countdown timer runs out
             */
            @Override
            public void onFinish() {


                /*
                  Reset notification content if its value has been changed by onTick
                 */
                SharedPreferences sharedPreferences = getSharedPreferences("guardian_data",
                        MODE_PRIVATE);

                // Defaults to false, so the active sensor list only appears when the user enables
                // it.
                boolean showSensors = sharedPreferences.getBoolean("shared_preferences_settings_show_active_sensors", false);


                if (showSensors) {

                    StringBuilder sensorList = new StringBuilder();

                    if (GuardianUtils.proximityEnabled) {
                        sensorList.append(" Pocket,");
                    }
                    if (GuardianUtils.accelerometerEnabled) {
                        sensorList.append(" Movement,");
                    }
                    if (GuardianUtils.lightEnabled) {
                        sensorList.append(" Light,");
                    }
                    if (GuardianUtils.chargerEnabled) {
                        sensorList.append(" Charger,");
                    }
                    if (GuardianUtils.headphoneEnabled) {
                        sensorList.append(" Headphone,");
                    }

                    // Stays empty when no sensor is enabled, so the big text is blank rather than
                    // a bare label.
                    String text = "";
                    if (!TextUtils.isEmpty(sensorList)) {
                        // Removes the trailing comma; e.g. " Pocket, Light," becomes " Pocket,
                        // Light".
                        sensorList.replace(sensorList.length() - 1, sensorList.length(), "");
                        text = "Active sensors: " + sensorList;
                    }

                    // Set the big text style to include all active sensors
                    notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(text));

                }


                notificationBuilder.setContentText("Protecting your device");
                // Rebuilt with the final text so the last "Activating in" tick text is replaced.
                startForeground(1, notificationBuilder.build());


                // Set only by onDestroy, so a timer finishing after shutdown does not arm sensors.
                if (!timerCancelled) {


                    /*
                      Arm the device for protection
                     */
                    protectionArmed = true;


                    /*
                      Activate/register sensors if not active already
                     */
                    if (!sensorsActive) {

                        // sensorsActive prevents registering sensors twice when the timer is
                        // restarted while already active.
                        activateSensors();

                    }

                }

            }


            /*
              Update the notification content on every tick
             */
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates, e.g. 4,300 ms left gives 4, shown as "Activating in
                // 5 seconds".
                int timeLeft = (int) (millisUntilFinished / 1000);
                // Remaining seconds are written back so a timer restarted by onStartCommand
                // continues from here; stopping resets it from the saved preference.
                GuardianUtils.activateProtectionAfter = timeLeft;


                /*
                  Update notification content to display time remaining
                  Allow for a more natural countdown by adding one second (1000ms) to current time
                 */
                notificationBuilder.setContentText("Activating in " + (timeLeft + 1) + " seconds");
                // Each tick reposts the foreground notification under ID 1 to show the new
                // countdown.
                startForeground(1, notificationBuilder.build());

            }
        }.start();

    }


    /**
     * Sensor activation methods
     */

    // Deactivate/unregister all sensors
    public void deactivateSensors() {

        // Turns everything off unconditionally, whether or not each sensor was turned on.
        sensors.setProximityActive(false);
        sensors.setLightActive(false);
        sensors.setAccelerometerActive(false);
        sensors.setChargerReceiverRegistered(false);
        sensors.setHeadsetReceiverRegistered(false);
        // Cleared so a later arming can register sensors again.
        sensorsActive = false;

    }


    // Activate selected sensors
    public void activateSensors() {

        // Does nothing until the countdown has finished and set protectionArmed.
        if (protectionArmed) {


            /*
              Activate user chosen sensors
             */
            if (GuardianUtils.proximityEnabled) {
                sensors.setProximityActive(true);
            }

            if (GuardianUtils.lightEnabled) {
                sensors.setLightActive(true);
            }

            if (GuardianUtils.accelerometerEnabled) {
                sensors.setAccelerometerActive(true);
            }

            if (GuardianUtils.chargerEnabled) {
                sensors.setChargerReceiverRegistered(true);
            }

            if (GuardianUtils.headphoneEnabled) {
                sensors.setHeadsetReceiverRegistered(true);
            }

            // feedbackOnly true gives a short vibration and beep to confirm arming, not the full
            // alarm.
            AlertPlayer.triggerAlert(appContext, true);
            sensorsActive = true;

        }

    }

}
