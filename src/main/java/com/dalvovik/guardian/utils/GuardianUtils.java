/*
 * Static helpers shared across the app: public static flags that loadSensorStatuses fills from the
 * "guardian_data" preferences, premium upgrade dialogs, and control of the watcher foreground
 * service. restartService, startServiceIfNotRunning and stopWatcherService all depend on
 * isWatcherServiceRunning, which scans the running services for WatcherService by class name, so
 * the same Intent should be passed to stop and start. Premium state is read from the same
 * preferences file under "is_premium_mode_enabled" and defaults to false. The remaining helpers
 * check the device's API level before making platform calls that older versions lack.
 */
package com.dalvovik.guardian.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.service.quicksettings.TileService;

import androidx.appcompat.app.AlertDialog;

import com.dalvovik.guardian.activities.UpgradeToPremiumActivity;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.content.ContextCompat;

public class GuardianUtils {
    /**
     * Process-wide flags with no synchronization; loadSensorStatuses sets only the first five from
     * preferences, while soundEnabled and alarmEnabled keep whatever was last assigned to them.
     */
    public static boolean proximityEnabled;
    public static boolean lightEnabled;
    public static boolean accelerometerEnabled;
    public static boolean chargerEnabled;
    public static boolean headphoneEnabled;
    public static boolean soundEnabled;
    public static boolean alarmEnabled;
    public static int startAlarmAfter = Integer.MIN_VALUE;
    public static int activateProtectionAfter = Integer.MIN_VALUE;

    /**
     * Copied into an ArrayList rather than kept as the fixed-size Arrays.asList view, so entries
     * can be added or removed at runtime.
     */
    public static ArrayList<String> sirenNames = new ArrayList<>(Arrays.asList(
            "Police siren",
            "Alarm clock",
            "Alien siren",
            "Analog watch alarm",
            "Fire alarm",
            "High alert",
            "Loud alarm clock buzzer",
            "Railroad crossing bell",
            "Siren",
            "Smoke alarm",
            "Woop woop"
    ));

    /**
     * Does nothing when the service is not running, so it cannot be used to start the service for
     * the first time.
     */
    public static void restartService(final Context context, final Intent serviceIntent) {
        boolean isServiceRunning = isWatcherServiceRunning(context.getApplicationContext());
        if (isServiceRunning) {
            stopWatcherService(context, serviceIntent);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread; a zero delay still runs the start on a later
            // loop pass rather than directly after stopService.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The running check inside this call keeps a second start from happening if
                    // the service is still listed at that point.
                    startServiceIfNotRunning(context, serviceIntent);
                }
            }, 0);
        }
    }

    /**
     * With onTry null the positive button opens the upgrade screen; with onDecline null the
     * negative button only dismisses the dialog.
     */
    public static void showPremiumDialog(final Context context, String title, final Runnable onTry, final Runnable onDecline) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Upgrade to premium?");
        builder.setMessage(title + " is a premium feature.\n"
                + "Upgrade to premium now, for this feature and many other benefits.\n"
                + "Tap 'Check it out' to learn more.");
        builder.setPositiveButton("Check it out", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context such
                // as a service; FLAG_ACTIVITY_CLEAR_TOP reuses an upgrade screen already in the
                // task instead of stacking another.
                if (onTry != null)
                    onTry.run();
                else
                    context.startActivity(
                            new Intent(context, UpgradeToPremiumActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onDecline != null)
                    onDecline.run();
            }
        });
        builder.show();
    }

    /**
     * onTry is run without a null check, so callers must supply it; onClose and onUpgrade may be
     * null. When cancellable is true the dialog can be dismissed with back or an outside tap, and
     * then no callback runs.
     */
    public static void showPremiumTrialDialog(final Context context, String title, boolean cancellable, final Runnable onTry, final Runnable onClose, final Runnable onUpgrade) {
        String msg = title + " is a premium feature!\n"
                + "You may check the feature out, but your changes won't be saved.\n"
                + "Check the feature out anyway?";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Premium feature!");
        builder.setMessage(msg);
        builder.setPositiveButton("Check it out", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onTry.run();
            }
        });
        builder.setNegativeButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onUpgrade runs first, and the upgrade screen then opens whether or not onUpgrade
                // was given.
                if (onUpgrade != null)
                    onUpgrade.run();
                context.startActivity(
                        new Intent(context, UpgradeToPremiumActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
            }
        });
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClose != null)
                    onClose.run();
            }
        });
        builder.setCancelable(cancellable);
        builder.show();
    }

    /**
     * Returns true only when all five sensor flags are off; for example, with no stored values
     * every getBoolean falls back to false and the method returns true.
     */
    public static boolean loadSensorStatuses(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
        proximityEnabled = sharedPreferences.getBoolean("shared_preferences_status_proximity", false);
        lightEnabled = sharedPreferences.getBoolean("shared_preferences_status_light", false);
        accelerometerEnabled = sharedPreferences.getBoolean("shared_preferences_status_accelerometer", false);
        chargerEnabled = sharedPreferences.getBoolean("shared_preferences_status_charger", false);
        headphoneEnabled = sharedPreferences.getBoolean("shared_preferences_status_headphone", false);
        return !proximityEnabled && !lightEnabled && !accelerometerEnabled && !chargerEnabled && !headphoneEnabled;
    }

    /**
     * ContextCompat.startForegroundService uses startForegroundService on API 26 and later, which
     * obliges the started service to call startForeground shortly after it starts.
     */
    public static void startServiceIfNotRunning(Context context, Intent sensorServiceIntent) {
        Context appContext = context.getApplicationContext();
        if (!isWatcherServiceRunning(appContext))
            ContextCompat.startForegroundService(appContext, sensorServiceIntent);
    }

    public static boolean isWatcherServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE removes the cap on results so every listed service is checked; on
            // newer platform versions the list holds only this app's own services, which is enough
            // to find WatcherService.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (WatcherService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void stopWatcherService(Context context, Intent sensorServiceIntent) {
        Context appContext = context.getApplicationContext();
        // Stops by Intent, so the Intent must name the same service component that was started.
        appContext.stopService(sensorServiceIntent);
    }

    public static boolean isPremiumModeEnabled(Context context) {
        return context.getSharedPreferences(
                "guardian_data",
                Context.MODE_PRIVATE)
                .getBoolean("is_premium_mode_enabled", false);
    }

    public static boolean needsBatteryOptimizationExemption(Context context) {
        // Lowercasing both sides makes the manufacturer match case-insensitive. The API check
        // comes before the PowerManager call because isIgnoringBatteryOptimizations exists only
        // from API 23 and && stops evaluation first on older devices; once the app is exempt the
        // result is false.
        return Build.MANUFACTURER.toLowerCase().contains("OnePlus".toLowerCase())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestQuickSettingsTile(Context context) {
        // TileService.requestListeningState exists only from API 24, so older devices skip the
        // request; it asks the system to start listening to the tile so the tile can refresh what
        // it shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TileService.requestListeningState(
                    context.getApplicationContext(),
                    new ComponentName(
                            "com.dalvovik.guardian",
                            QuickSettingsService.class.getName()
                    )
            );
        }
    }
}
