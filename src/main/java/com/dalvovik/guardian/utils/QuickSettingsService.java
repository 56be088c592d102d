package com.dalvovik.guardian.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.text.TextUtils;

import com.dalvovik.guardian.activities.MainActivity;
import com.dalvovik.guardian.activities.PatternInputActivity;
import com.dalvovik.guardian.activities.UpgradeToPremiumActivity;

/**
 * A service for Android Quick Settings. Provides a tile with a quick switch which activates
 * manual monitoring. This service is specific to Android Nougat (SDK Version 24) and up.
 */
@TargetApi(Build.VERSION_CODES.N)
public class QuickSettingsService extends TileService {

    /**
     * Field initializer runs during construction, so this always holds the service itself; later
     * code uses it wherever a Context is needed.
     */
    Context context = this;

    /**
     * Whether the protection service is running or not
     */
    private boolean protectionEnabled;

    /**
     * Built fresh on every premium click and captured by the stop callback, so the callback stops
     * the service named here.
     */
    Intent watcherIntent;


    /**
     * Updates the appearance and state of the Quick Settings Tile
     */
    private void updateTile() {

        // The tile is only valid while the system is listening; this is called from
        // onStartListening and from click callbacks.
        Tile tile = super.getQsTile();

        int state = protectionEnabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
        String label = protectionEnabled ? "Guardian\n(Protection On)" : "Guardian\n(Protection Off)";

        tile.setLabel(label);
        tile.setState(state);
        // Call this method to let the system know that the above fields have been updated.
        tile.updateTile();
    }


    /**
     * Code which runs on quick settings tile clicked
     */
    @Override
    public void onClick() {


        // Non-premium users never start or stop protection from the tile; they only reach the
        // upgrade screen after unlocking.
        if (GuardianUtils.isPremiumModeEnabled(context)) {


            /*
              Intent used to start the watch service
             */
            watcherIntent = new Intent(getApplicationContext(), WatcherService.class);


            /*
              Get the current state within the system
             */
            protectionEnabled = getQsTile().getState() == Tile.STATE_ACTIVE;


            /*
              Load saved activation preference
             */
            GuardianUtils.activateProtectionAfter =
                    getSharedPreferences("guardian_data", Context.MODE_PRIVATE)
                            .getInt("shared_preferences_settings_activate_protection_after", 5);


            /*
              Act depending on current state of protection
             */
            if (protectionEnabled) {


                /*
                  Prompt user to unlock device before stopping protection
                 */
                unlockAndRun(new Runnable() {
                    // Runs only after the user unlocks the device, so protection cannot be turned
                    // off from the lock screen.
                    @Override
                    public void run() {

                        GuardianUtils.stopWatcherService(context, watcherIntent);
                        // Set before updateTile so the tile shows the off label and inactive
                        // state.
                        protectionEnabled = false;
                        updateTile();

                    }
                });


            } else {


                // When this returns true, the user is sent to choose sensors in the main activity
                // instead of starting protection here.
                if (GuardianUtils.loadSensorStatuses(context)) {

                    // NEW_TASK is required because a service has no activity task; CLEAR_TOP
                    // reuses an existing main activity instead of stacking another.
                    startActivity(new Intent(context, MainActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction("qs_action_choose_sensor"));
                    // Collapses the notification shade so the opened activity is visible.
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                } else if (!TextUtils.isEmpty(getSharedPreferences("guardian_data", Context.MODE_PRIVATE)
                        .getString("shared_preferences_data_pattern", ""))) {


                    /*
                      Initiate the watcher service
                     */
                    GuardianUtils.startServiceIfNotRunning(context, watcherIntent);
                    // Marked on right away without waiting for the service, so the tile reflects
                    // the request immediately; onStartListening later reads the real running
                    // state.
                    protectionEnabled = true;
                    updateTile();


                } else {

                    // Empty stored pattern means no unlock pattern exists yet, so the user must
                    // create one before protection can start.
                    startActivity(new Intent(context, PatternInputActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction("enter_new_pattern"));
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                }

            }


            /*
              Bring the main activity to the front when the alarm flag is set
             */
            if (!GuardianUtils.alarmEnabled) {

                // Do nothing

            } else {

                // Runs after either branch above, including right after protection was just
                // started or stopped.
                Intent alarmIntent = new Intent(context,
                        MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alarmIntent);

            }


        } else {


            /*
              Prompt the user to upgrade to premium
             */
            unlockAndRun(new Runnable() {
                @Override
                public void run() {

                    // Close the notification panel
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                    // Open premium upgrade activity
                    startActivity(new Intent(context, UpgradeToPremiumActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction("qs_action_upgrade_to_premium"));

                }
            });


        }

    }


    /**
     * Called when tile starts listening to broadcasts, or when user clicks/views the quick
     * settings panel
     */
    @Override
    public void onStartListening() {
        // Re-read each time the panel opens, because the service may have been stopped elsewhere,
        // for example from the notification.
        super.onStartListening();


        /*
          Load the current state of protection from the system
         */
        protectionEnabled = GuardianUtils.isWatcherServiceRunning(context);

        // Update the Quick Settings Tile's label and state
        updateTile();

    }

}
