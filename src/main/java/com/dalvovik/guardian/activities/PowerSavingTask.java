/*
 * Saves the requested power-saving state under its preferences key, then restarts the watcher
 * service through GuardianUtils using the activity's context and the intent held by the listener.
 */
package com.dalvovik.guardian.activities;

import com.dalvovik.guardian.utils.GuardianUtils;

class PowerSavingTask implements Runnable {

    final PowerSavingListener listener;
    final boolean isEnabled;

    PowerSavingTask(PowerSavingListener listener, boolean isEnabled) {
        this.listener = listener;
        this.isEnabled = isEnabled;
    }

    @Override
    public void run() {
        listener.activity.prefs.edit()
                .putBoolean("shared_preferences_settings_enable_power_saving_mode",
                        isEnabled)
                .apply();
        GuardianUtils.restartService(listener.activity.context, listener.watcherIntent);
    }

}
