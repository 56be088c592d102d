/*
 * Guards the power-saving switch on the settings screen. Turning it on first shows a warning
 * dialog, while turning it off applies at once. Both paths end in a PowerSavingTask built with the
 * requested state, which saves it and restarts the watcher service. The listener keeps the
 * activity and the service intent so that the task can reach them.
 */
package com.dalvovik.guardian.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;

import c.a.a.b_2;
import c.a.a.f_2;

import com.dalvovik.guardian.R;

class PowerSavingListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsActivity activity;
    final Intent watcherIntent;

    PowerSavingListener(SettingsActivity activity, Intent watcherIntent) {
        this.activity = activity;
        this.watcherIntent = watcherIntent;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        // The task is built before the branch, so the confirming dialog callback and the off path
        // both run the same save-and-restart step with the requested state.
        final Runnable task = new PowerSavingTask(this, isChecked);

        if (isChecked)
            new f_2.d_2(activity.context)
                    .e("Warning!")
                    .a(activity.getResources().getDrawable(R.drawable.ic_warning_dialogue))
                    .a("Turning 'Power saving mode' on can significantly decrease the protection and might cause the app to fail detecting movement, pocket and other activities! \nIt is strongly recommended to keep power saving mode turned off, unless you are extremely sure about what you are doing.\n\nDo you still want to take the risk and turn power saving mode on?\n")
                    .d("Turn it on")
                    .b(new f_2.m() {
                        @Override
                        public void a(f_2 dialog, b_2 which) {
                            // Only this callback saves true. Until it runs, the stored setting is
                            // unchanged even though the switch already shows checked.
                            task.run();
                        }
                    })
                    .c("Keep it off")
                    .a(new f_2.m() {
                        @Override
                        public void a(f_2 dialog, b_2 which) {
                            // Unchecking re-enters onCheckedChanged with false, which takes the
                            // else branch and runs a task that saves false and restarts the
                            // service.
                            buttonView.setChecked(false);
                        }
                    })
                    .a(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling is handled like refusing, so a cancelled dialog does not
                            // leave the switch checked without a save.
                            buttonView.setChecked(false);
                        }
                    })
                    .b()
                    .show();
        else
            task.run();
    }

}
