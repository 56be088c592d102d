/*
 * Runs the main screen that starts and stops protection. The protection button asks GuardianUtils
 * whether WatcherService runs, then either stops it or tries startProtection, which first needs a
 * chosen sensor and a saved pattern. Each sensor row opens its SensorsActivity tab. Each switch
 * writes its shared_preferences_status_ key, calls loadSensorStatuses and restarts the service.
 * onResume reads the saved statuses and the service state back into the switches and the button,
 * so the screen matches changes made on other screens.
 */
package com.dalvovik.guardian.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.InterstitialAdManager;
import com.dalvovik.guardian.utils.WatcherService;

/**
 * The app's start: starts and stops protection, lists the sensors and leads to the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Row, switch, status key and SensorsActivity tab of each sensor, in the same order; Pocket has
     * no tab (-1).
     */
    private static final int[] ROWS = {R.id.row_main_pocket, R.id.row_main_movement, R.id.row_main_light, R.id.row_main_charger, R.id.row_main_headphone};
    private static final int[] SWITCHES = {R.id.switch_main_pocket, R.id.switch_main_movement, R.id.switch_main_light, R.id.switch_main_charger, R.id.switch_main_headphone};
    /**
     * Each name is the suffix of that sensor's status key, e.g. accelerometer gives
     * shared_preferences_status_accelerometer.
     */
    private static final String[] SENSORS = {"proximity", "accelerometer", "light", "charger", "headphone"};
    /**
     * TABS values are SensorsPagerAdapter positions: accelerometer maps to 1 (Movement), light to
     * 0, charger to 2 and headphone to 3.
     */
    private static final int[] TABS = {-1, 1, 0, 2, 3};

    Context context;
    SharedPreferences prefs;
    Intent watcherIntent;
    Button protectionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        prefs = getSharedPreferences("guardian_data", MODE_PRIVATE);
        // One intent for WatcherService is reused by every start, stop and restart on this screen.
        watcherIntent = new Intent(getApplicationContext(), WatcherService.class);
        protectionButton = findViewById(R.id.button_main_protection);

        protectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service starts and stops a moment later, so the button follows the request
                boolean running = GuardianUtils.isWatcherServiceRunning(context);
                if (running)
                    GuardianUtils.stopWatcherService(context, watcherIntent);
                // The && short-circuits, so startProtection runs only when nothing was running;
                // the label reads "Stop protection" only if protection just started, so a stop and
                // a refused start both leave "Start protection".
                protectionButton.setText(!running && startProtection() ? "Stop protection" : "Start protection");
            }
        });

        for (int i = 0; i < ROWS.length; i++) {
            // Copied into finals so each listener keeps its own sensor's tab and key.
            final int tab = TABS[i];
            final String key = "shared_preferences_status_" + SENSORS[i];
            // Pocket's tab is -1, so its row gets no click listener and opens nothing.
            if (tab >= 0) {
                findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, SensorsActivity.class).putExtra("viewpager_item_no", tab));
                    }
                });
            }
            ((Switch) findViewById(SWITCHES[i])).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // onResume only shows the saved status; a change by the user is saved and
                    // applied to running protection
                    if (prefs.getBoolean(key, false) != isChecked) {
                        prefs.edit().putBoolean(key, isChecked).apply();
                        // The write comes before loadSensorStatuses and the restart, so any read
                        // of these preferences they make already sees the change.
                        GuardianUtils.loadSensorStatuses(context);
                        GuardianUtils.restartService(context, watcherIntent);
                    }
                }
            });
        }

        findViewById(R.id.button_main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingsActivity.class));
            }
        });
        findViewById(R.id.button_main_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AboutActivity.class));
            }
        });
        findViewById(R.id.button_main_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, UpgradeToPremiumActivity.class));
            }
        });

        // Ads are only for users without premium; they belong to the main screen on show
        if (!GuardianUtils.isPremiumModeEnabled(context))
            InterstitialAdManager.init(this, 3, 10);

        // Opened from the Quick Settings tile with no sensor chosen
        if ("qs_action_choose_sensor".equals(getIntent().getAction()))
            askToChooseSensor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GuardianUtils.loadSensorStatuses(context);
        boolean showSwitches = prefs.getBoolean("shared_preferences_settings_show_switches_in_main_screen", false);
        for (int i = 0; i < SWITCHES.length; i++) {
            Switch sensorSwitch = findViewById(SWITCHES[i]);
            // setChecked calls the listener set in onCreate, but the new value equals the saved
            // one, so nothing is written and the service is not restarted.
            sensorSwitch.setChecked(prefs.getBoolean("shared_preferences_status_" + SENSORS[i], false));
            // The switches show only when shared_preferences_settings_show_switches_in_main_screen
            // is set; by default they are hidden and the rows are the way in.
            sensorSwitch.setVisibility(showSwitches ? View.VISIBLE : View.GONE);
        }
        // The label is read from the service state, because AlertActivity can stop or restart the
        // service while this screen is paused.
        protectionButton.setText(GuardianUtils.isWatcherServiceRunning(context) ? "Stop protection" : "Start protection");
    }

    /**
     * Starts protection once a sensor is chosen and a pattern exists, showing an ad now and then
     * to users without premium; returns whether it started.
     */
    private boolean startProtection() {
        // A true result from loadSensorStatuses leads to the choose-a-sensor dialog, so nothing
        // starts and false is returned.
        if (GuardianUtils.loadSensorStatuses(context)) {
            askToChooseSensor();
        } else if (TextUtils.isEmpty(prefs.getString("shared_preferences_data_pattern", ""))) {
            // Without a saved pattern the user is sent to create one; protection stays off until
            // the button is pressed again.
            startActivity(new Intent(context, PatternInputActivity.class).setAction("enter_new_pattern"));
        } else {
            // Set before the start so the service gets this screen's delay, 5 seconds by default;
            // AlertActivity sets it the same way before restarting.
            GuardianUtils.activateProtectionAfter = prefs.getInt("shared_preferences_settings_activate_protection_after", 5);
            GuardianUtils.startServiceIfNotRunning(context, watcherIntent);
            // Only a started protection can lead to an ad, and only when InterstitialAdManager
            // says one is due.
            if (!GuardianUtils.isPremiumModeEnabled(context) && InterstitialAdManager.shouldShowAd())
                InterstitialAdManager.showAd();
            return true;
        }
        return false;
    }

    private void askToChooseSensor() {
        // The dialog only informs; Okay has no listener and just closes it.
        new AlertDialog.Builder(context)
                .setTitle("Choose a sensor")
                .setMessage("Choose at least one sensor to protect your device with, then start protection.")
                .setPositiveButton("Okay", null)
                .show();
    }

    /**
     * Offers premium after an ad was closed.
     */
    public void showPremiumUpsell() {
        GuardianUtils.showPremiumDialog(context, "Protection without ads", null, null);
    }
}
