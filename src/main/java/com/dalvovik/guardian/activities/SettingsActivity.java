/*
 * Builds the settings screen. It reads each option from the "guardian_data" preferences, fills the
 * switches and number fields with the stored values or defaults, and only then attaches listeners
 * that write changes back. Several listeners also restart the watcher service or recreate the
 * activity so that a change takes effect. The alarm-tone chooser previews tones through a looping
 * MediaPlayer held in player, and playTone and stopTone share savedVolume so the music volume can
 * be restored afterwards. The fingerprint switch is set up in onPostResume, so its state is
 * recomputed on every resume.
 */
package com.dalvovik.guardian.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import c.a.a.b_2;
import c.a.a.f_2;
import c.e.a.b.a.c_2;

import com.google.android.material.snackbar.Snackbar;
import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.WatcherService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. PowerSavingListener and PowerSavingTask reach the context
     * through this field, so it must be set before those listeners can fire.
     */
    Context context;
    /**
     * Opened on the "guardian_data" file in onCreate and shared with PowerSavingTask. onPostResume
     * also reads it, relying on onCreate having run first.
     */
    SharedPreferences prefs;

    /**
     * Root view used as the anchor for the fingerprint Snackbar messages.
     */
    View view;

    /**
     * Replaced by a new player on each playTone call; stopTone releases whichever player is
     * current.
     */
    private MediaPlayer player;
    /**
     * -1 means no volume is waiting to be restored. Only the max-volume branch of playTone stores
     * a real level here.
     */
    private int savedVolume = -1;

    private void playTone(String tone) {

        // Reads the same file as the prefs field, with the same default of true that onCreate uses
        // for the switch.
        SharedPreferences prefs = context.getSharedPreferences("guardian_data", MODE_PRIVATE);
        boolean shouldUseMaxVolume = prefs.getBoolean("shared_preferences_settings_use_max_volume",
                true);

        player = new MediaPlayer();
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When this option is set, the preview always goes on the music stream with a forced
        // volume, and the previous level is kept for stopTone.
        if (shouldUseMaxVolume) {

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (manager != null) {
                savedVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The volume becomes half the stream maximum by integer division; for example, a
                // maximum of 15 gives 7.
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamMaxVolume
                        (AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
            }

        } else if (manager != null) {

            // get the current volumes for these streams
            int volMusic = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // This branch leaves every volume as it is and does not touch savedVolume, so stopTone
            // has nothing to restore for it.
            int volRing = manager.getStreamVolume(AudioManager.STREAM_RING);
            int volAlarm = manager.getStreamVolume(AudioManager.STREAM_ALARM);

            // default is alarm
            int streamType = AudioManager.STREAM_ALARM;

            // see which volume is higher
            int vol = volAlarm;
            // Takes the largest of the three volumes. Ties are settled by the order of the checks
            // below, so music beats ring and ring beats alarm; for example, music 5, ring 5 and
            // alarm 3 give vol 5 and the music stream.
            if (volRing > vol) {
                vol = volRing;
            }
            if (volMusic > vol) {
                vol = volMusic;
            }

            // if music is highest, then use music stream
            if (vol == volMusic) {
                streamType = AudioManager.STREAM_MUSIC;
            } else if (vol == volRing) {
                streamType = AudioManager.STREAM_RING;
            } // else it is alarm so we want that

            // set our mp to that stream so that it plays at that volume
            player.setAudioStreamType(streamType);

        }

        try {
            player.setDataSource(context, Uri.parse("android.resource://" +
                    context.getPackageName() + "/raw/" + tone));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Looping keeps the preview playing until stopTone releases the player, which happens on a
        // new selection, on dismiss, or in onPause.
        player.setLooping(true);
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.start();
    }

    private void resetApp() {

        // Every preferences file of the app sits in this directory, so listing it reaches files
        // other than "guardian_data" too.
        File myDir = new File(context.getFilesDir().getParent() + "/shared_prefs/");
        String[] fileNames = myDir.list();

        // Each file name is turned back into a preferences name by removing ".xml", so
        // "guardian_data.xml" gives "guardian_data". The contents are cleared through the
        // SharedPreferences API, which empties the in-memory copies as well as the files.
        for (String fileName : fileNames)
            context.getSharedPreferences(fileName.replace(".xml", ""), Context.MODE_PRIVATE)
                    .edit().clear().apply();

        try {
            // apply() writes in the background. This one-second pause on the calling thread sits
            // between those writes and the file deletions below.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        for (String fileName : fileNames)
            new File(myDir, fileName).delete();

        Toast.makeText(context, "Reset complete!\nRestarting app...", Toast.LENGTH_LONG).show();
        // finishAffinity closes the activities of this task. The Handler, bound to the current
        // thread's looper, starts MainActivity half a second later in a new task with the top
        // cleared.
        finishAffinity();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }, 500);

    }

    /**
     * Safe to call repeatedly or before any tone has played. Note that player is not nulled;
     * savedVolume is reset, so the saved volume is restored once.
     */
    private void stopTone() {

        if (player != null)
            player.release();

        if (savedVolume != -1) {
            // restore the volume back to whatever user had it at
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only STREAM_MUSIC is restored because it is the only stream whose volume playTone
            // changes.
            if (audioManager != null)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
            savedVolume = -1;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* Make status bar and navigation bar white with icons appropriately colored */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These system bar changes run before super.onCreate and setContentView. On Oreo and
            // later the bars turn white with dark icons, using the light navigation bar flag that
            // version added. Lollipop to Nougat use the app colours instead, and older versions
            // keep the defaults.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().setNavigationBarColor(Color.WHITE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Must come before the listeners and dialogs below, which all use context.
        context = this;

        view = findViewById(R.id.rootView_settings);

        // One intent, shared by every listener that restarts WatcherService, including
        // PowerSavingListener.
        final Intent watcherIntent = new Intent(getApplicationContext(), WatcherService.class);

        final LinearLayout customizeAlarmLayout =
                findViewById(R.id.ll_settings_customize_alarm);
        final LinearLayout chooseAlarmToneLayout =
                findViewById(R.id.ll_settings_choose_alarm_tone);
        final LinearLayout changePatternLayout =
                findViewById(R.id.ll_settings_change_pattern);
        final LinearLayout showTimerWhileRestartingProtectionAfterAlarmLayout =
                findViewById(R.id.layout_settings_show_timer_while_restarting_protection_after_alarm);
        final View showTimerWhileRestartingProtectionAfterAlarmView =
                findViewById(R.id.view_settings_show_timer_while_restarting_protection_after_alarm);
        final LinearLayout autoStopAlarmAfterLayout =
                findViewById(R.id.layout_settings_auto_stop_alarm);
        final View autoStopAlarmView =
                findViewById(R.id.view_settings_auto_stop_alarm);
        final Switch showActiveSensorsInNotificationSwitch =
                findViewById(R.id.switch_settings_show_active_sensors);
        final Switch disableNotificationButtonOnLockScreen =
                findViewById(R.id.switch_settings_disable_notification_button_lock_screen);
        final Switch useMaxVolumeSwitch =
                findViewById(R.id.switch_settings_use_max_volume);
        final Switch restartProtectionAfterAlarmSwitch =
                findViewById(R.id.switch_settings_restart_protection_after_alarm);
        final Switch showTimerWhileRestartingProtectionAfterAlarmSwitch =
                findViewById(R.id.switch_settings_show_timer_while_restarting_protection_after_alarm);
        final Switch enablePowerSavingModeSwitch =
                findViewById(R.id.switch_settings_enable_power_saving_mode);
        final Switch keepScreenOnSwitch =
                findViewById(R.id.switch_settings_keep_screen_on);
        final Switch autoStopAlarmAfterSwitch =
                findViewById(R.id.switch_settings_auto_stop_alarm);
        final Switch showSwitchesInMainScreenSwitch =
                findViewById(R.id.switch_settings_show_switch_in_main_screen);
        final EditText activateProtectionAfterEditText =
                findViewById(R.id.editText_settings_activate_after);
        final EditText alarmAfterEditText =
                findViewById(R.id.editText_settings_alarm_after);
        final EditText autoStopAlarmAfterEditText =
                findViewById(R.id.editText_settings_auto_stop_alarm_after);
        final Button resetAppButton =
                findViewById(R.id.button_settings_reset);

        prefs = getSharedPreferences("guardian_data", MODE_PRIVATE);

        // c_2.a receives the context here in onCreate, before onPostResume calls c_2.c() and
        // c_2.b().
        c_2.a(context);

        /* Get preference data */
        final boolean showActiveSensors = prefs.getBoolean("shared_preferences_settings_show_active_sensors",
                false);
        // Defaults apply when a key was never saved or after a reset. Showing active sensors,
        // power saving and main-screen switches default to false; all the other flags default to
        // true.
        final boolean disableButtonOnLockScreen = prefs.getBoolean("shared_preferences_settings_disable_notification_button_lock_screen",
                true);
        final boolean useMaxVolume = prefs.getBoolean("shared_preferences_settings_use_max_volume",
                true);
        final boolean restartProtection = prefs.getBoolean("shared_preferences_settings_restart_protection_after_alarm",
                true);
        final boolean showTimerWhileRestartingProtection = prefs.getBoolean("shared_preferences_settings_show_timer_while_restarting_protection_after_alarm",
                true);
        final boolean powerSaving = prefs.getBoolean("shared_preferences_settings_enable_power_saving_mode",
                false);
        final boolean keepScreenOn = prefs.getBoolean("shared_preferences_settings_keep_screen_on",
                true);
        final boolean autoStopAlarm = prefs.getBoolean("shared_preferences_settings_auto_stop_alarm",
                true);
        final boolean showSwitchesInMainScreen = prefs.getBoolean("shared_preferences_settings_show_switches_in_main_screen",
                false);

        /* Show/hide views according to saved preferences */
        showTimerWhileRestartingProtectionAfterAlarmLayout.setVisibility(restartProtection ? View.VISIBLE : View.GONE);
        // The timer row and the auto-stop row, each with its companion view, are hidden when their
        // parent option is off. The switch listeners below repeat this on every toggle.
        showTimerWhileRestartingProtectionAfterAlarmView.setVisibility(restartProtection ? View.VISIBLE : View.GONE);
        autoStopAlarmAfterLayout.setVisibility(autoStopAlarm ? View.VISIBLE : View.GONE);
        autoStopAlarmView.setVisibility(autoStopAlarm ? View.VISIBLE : View.GONE);
        // The flag is only ever added here. Turning the option off removes it by recreating the
        // activity, because the new onCreate then skips this call.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        /* Set saved data */

        showActiveSensorsInNotificationSwitch.setChecked(showActiveSensors);
        // Values are set before any listener is attached, so these calls save nothing and restart
        // nothing. With keepScreenOn on, a listener attached first could call recreate() from here
        // on every creation.
        disableNotificationButtonOnLockScreen.setChecked(disableButtonOnLockScreen);
        useMaxVolumeSwitch.setChecked(useMaxVolume);
        restartProtectionAfterAlarmSwitch.setChecked(restartProtection);
        showTimerWhileRestartingProtectionAfterAlarmSwitch.setChecked(showTimerWhileRestartingProtection);
        enablePowerSavingModeSwitch.setChecked(powerSaving);
        keepScreenOnSwitch.setChecked(keepScreenOn);
        autoStopAlarmAfterSwitch.setChecked(autoStopAlarm);
        showSwitchesInMainScreenSwitch.setChecked(showSwitchesInMainScreen);

        // Number fields show their stored values or the defaults 5, 5 and 20. They are filled
        // before the text watchers are attached, so filling them writes nothing back.
        activateProtectionAfterEditText.setText(String.valueOf(prefs.getInt(
                "shared_preferences_settings_activate_protection_after",
                5)));
        // Moves the cursor after the last digit.
        activateProtectionAfterEditText.setSelection(activateProtectionAfterEditText.length());
        alarmAfterEditText.setText(String.valueOf(prefs.getInt(
                "shared_preferences_settings_start_alarm_after",
                5)));
        alarmAfterEditText.setSelection(alarmAfterEditText.length());
        autoStopAlarmAfterEditText.setText(String.valueOf(prefs.getInt(
                "shared_preferences_settings_auto_stop_alarm_after",
                20)));
        autoStopAlarmAfterEditText.setSelection(autoStopAlarmAfterEditText.length());

        customizeAlarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indexes 0, 1 and 2 stand for Audio, Vibration and Flash, in the order of the
                // item array. Each enabled alert (all three by default) is preselected.
                ArrayList<Integer> integers = new ArrayList<Integer>();
                if (prefs.getBoolean("shared_preferences_settings_alert_use_audio",
                        true)) {
                    integers.add(0);
                }
                if (prefs.getBoolean("shared_preferences_settings_alert_use_vibration",
                        true)) {
                    integers.add(1);
                }
                if (prefs.getBoolean("shared_preferences_settings_alert_use_flash",
                        true)) {
                    integers.add(2);
                }
                Integer[] currentSelectedItems = integers.toArray(new Integer[0]);
                new f_2.d_2(context)
                        .e("Select alerts")
                        .a("Choose the types of alert you want for alarm")
                        .a(new String[]{"Audio", "Vibration", "Flash"})
                        .a(currentSelectedItems, new f_2.i() {
                            @Override
                            public boolean a(f_2 dialog, Integer[] which, CharSequence[] text) {
                                return false;
                            }
                        })
                        .d("Choose")
                        .b("Cancel")
                        .b(new f_2.m() {
                            @Override
                            public void a(f_2 dialog, b_2 which) {
                                // Each flag is set to whether its index is in the returned array,
                                // so an empty selection turns all three alerts off. For example,
                                // choosing Audio and Flash gives [0, 2] and saves true, false,
                                // true.
                                Integer[] selectedItems = dialog.p();
                                List<Integer> indexes = Arrays.asList(selectedItems);
                                prefs.edit()
                                        .putBoolean("shared_preferences_settings_alert_use_audio",
                                                indexes.contains(0))
                                        .apply();
                                prefs.edit()
                                        .putBoolean("shared_preferences_settings_alert_use_vibration",
                                                indexes.contains(1))
                                        .apply();
                                prefs.edit()
                                        .putBoolean("shared_preferences_settings_alert_use_flash",
                                                indexes.contains(2))
                                        .apply();
                            }
                        })
                        .d();
            }
        });

        chooseAlarmToneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is wrapped in a Runnable so it can run at once for premium users or
                // be passed to GuardianUtils.showPremiumTrialDialog otherwise.
                final Runnable dialogRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // The stored index, default 0, preselects the current tone.
                        int selectedIndex = prefs.getInt("shared_preferences_settings_alarm_tone_index",
                                0);
                        new f_2.d_2(context)
                                .e("Choose tone")
                                .a("Choose the alarm tone you want to use")
                                .a(GuardianUtils.sirenNames)
                                .a()
                                .a(selectedIndex, new f_2.j() {
                                    @Override
                                    public boolean a(f_2 dialog, View itemView,
                                                           int position, CharSequence text) {
                                        // The previous preview is stopped first, because playTone
                                        // assigns a new player without releasing the old one.
                                        stopTone();
                                        // The item text is mapped to a raw resource name by
                                        // replacing spaces with underscores and lowercasing, so
                                        // "Air Horn" gives "air_horn".
                                        playTone(String.valueOf(text).replace(" ", "_").toLowerCase());
                                        return true;
                                    }
                                })
                                .d("Choose")
                                .b("Cancel")
                                .b(new f_2.m() {
                                    @Override
                                    public void a(f_2 dialog, b_2 which) {
                                        // Premium status is checked again on confirm. Without it
                                        // the chosen index is not saved, even after the preview,
                                        // and the premium dialog is shown instead.
                                        if (GuardianUtils.isPremiumModeEnabled(context)) {
                                            int index = dialog.o();
                                            prefs.edit()
                                                    .putInt("shared_preferences_settings_alarm_tone_index",
                                                            index)
                                                    .apply();
                                        } else {
                                            GuardianUtils.showPremiumDialog(context,
                                                    "Choosing alarm tone", null, null);
                                        }
                                    }
                                })
                                .a(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dialog) {
                                        // Stops the preview whichever way the dialog closes.
                                        stopTone();
                                    }
                                })
                                .d();
                    }
                };

                if (GuardianUtils.isPremiumModeEnabled(context))
                    dialogRunnable.run();
                else
                    GuardianUtils.showPremiumTrialDialog(context, "Choosing alarm tone", true, dialogRunnable,
                            null, null);
            }
        });

        changePatternLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PatternInputActivity.class)
                        .setAction("change_pattern"));
            }
        });

        showActiveSensorsInNotificationSwitch.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning this on without premium is undone. setChecked(false) re-enters this
                // listener with false, which takes the else branch, saves false and restarts the
                // service.
                if (isChecked && !GuardianUtils.isPremiumModeEnabled(context)) {
                    buttonView.setChecked(false);
                    GuardianUtils.showPremiumDialog(context,
                            "Showing active sensors in notification", null, null);
                } else {
                    prefs.edit().putBoolean("shared_preferences_settings_show_active_sensors",
                            isChecked)
                            .apply();
                    GuardianUtils.restartService(context, watcherIntent);
                }

            }
        });

        disableNotificationButtonOnLockScreen.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved and then followed by a service restart with the shared intent, unlike most
                // switches below, which only save.
                prefs.edit().putBoolean("shared_preferences_settings_disable_notification_button_lock_screen",
                        isChecked)
                        .apply();
                GuardianUtils.restartService(context, watcherIntent);
            }
        });

        useMaxVolumeSwitch.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // playTone reads this key afresh on every call, so the next preview uses the new
                // setting.
                prefs.edit().putBoolean("shared_preferences_settings_use_max_volume",
                        isChecked)
                        .apply();
            }
        });

        restartProtectionAfterAlarmSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Shows the timer row only while restarting protection is on, matching the
                        // setup in onCreate.
                        showTimerWhileRestartingProtectionAfterAlarmLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        showTimerWhileRestartingProtectionAfterAlarmView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        prefs.edit().putBoolean("shared_preferences_settings_restart_protection_after_alarm",
                                isChecked)
                                .apply();
                    }
                });


        showTimerWhileRestartingProtectionAfterAlarmSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.edit().putBoolean("shared_preferences_settings_show_timer_while_restarting_protection_after_alarm",
                                isChecked)
                                .apply();
                    }
                });

        // Power saving goes through PowerSavingListener, which asks for confirmation before
        // turning it on.
        enablePowerSavingModeSwitch.setOnCheckedChangeListener(new PowerSavingListener(this,watcherIntent));

        keepScreenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved before recreate() so that the new onCreate reads the new value and adds or
                // leaves out FLAG_KEEP_SCREEN_ON.
                prefs.edit().putBoolean("shared_preferences_settings_keep_screen_on",
                        isChecked)
                        .apply();
                recreate();
            }
        });

        autoStopAlarmAfterSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Shows the auto-stop duration row only while auto-stop is on.
                        autoStopAlarmAfterLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        autoStopAlarmView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        prefs.edit().putBoolean("shared_preferences_settings_auto_stop_alarm",
                                isChecked)
                                .apply();
                    }
                });

        showSwitchesInMainScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("shared_preferences_settings_show_switches_in_main_screen",
                        isChecked)
                        .apply();
            }
        });

        resetAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is reset unless "Yes" is picked; "No" only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("Are you sure you want to reset?")
                        .setMessage("This will reset all the app settings and restart the app.  ")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetApp();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        activateProtectionAfterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so typing 12 saves 1 and then 12. An emptied field shows
                // an error and leaves the last saved value in place.
                String newText = activateProtectionAfterEditText.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    activateProtectionAfterEditText.setError("Enter value!");
                } else {
                    int customizedValue = Integer.valueOf(newText);
                    // The field's value is also copied into
                    // GuardianUtils.activateProtectionAfter, as well as being saved to preferences.
                    GuardianUtils.activateProtectionAfter = customizedValue;
                    prefs.edit()
                            .putInt("shared_preferences_settings_activate_protection_after",
                                    customizedValue)
                            .apply();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        alarmAfterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same handling as the field above, but for the alarm delay; zero is accepted here
                // too.
                String newText = alarmAfterEditText.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    alarmAfterEditText.setError("Enter value!");
                } else {
                    int customizedValue = Integer.valueOf(newText);
                    // The field's value is also copied into GuardianUtils.startAlarmAfter, as
                    // well as being saved to preferences.
                    GuardianUtils.startAlarmAfter = customizedValue;
                    prefs.edit()
                            .putInt("shared_preferences_settings_start_alarm_after",
                                    customizedValue)
                            .apply();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        autoStopAlarmAfterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String newText = autoStopAlarmAfterEditText.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    autoStopAlarmAfterEditText.setError("Enter value!");
                } else {
                    int customizedValue = Integer.valueOf(newText);
                    // Unlike the two fields above, zero is rejected with an error and the previous
                    // value stays saved. This field also updates no GuardianUtils value.
                    if (customizedValue != 0) {
                        prefs.edit()
                                .putInt("shared_preferences_settings_auto_stop_alarm_after",
                                        customizedValue)
                                .apply();
                    } else {
                        autoStopAlarmAfterEditText.setError("Value must be non-zero!");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any looping preview when leaving the screen, and restores the music volume if
        // playTone changed it.
        stopTone();
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();

        // The switch shows on only if the stored flag (default true) is set and both c_2.c() and
        // c_2.b() return true, so it is recomputed on each resume.
        boolean useFingerprint = prefs.getBoolean("shared_preferences_settings_use_fingerprint",
                true) && c_2.c() &&
                c_2.b();
        final Switch fingerprintSwitch = findViewById(R.id.switch_settings_use_fingerprint);
        fingerprintSwitch.setChecked(useFingerprint);
        // A new listener replaces the old one on each resume. From the second resume on, the
        // previous listener is still attached when setChecked runs above, so a change to unchecked
        // saves false.
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!c_2.c()) {
                        Snackbar.make(view, "Fingerprint not supported", Snackbar.LENGTH_LONG)
                                .show();
                        // Resetting the switch re-enters this listener with false, which saves
                        // false.
                        fingerprintSwitch.setChecked(false);
                    } else if (!c_2.b()) {
                        Snackbar.make(view, "No fingerprint is registered\nPress " +
                                        "\"Go\" and click on \"Fingerprint\"",
                                Snackbar.LENGTH_LONG)
                                .setAction("Go", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the system security settings so that a fingerprint
                                        // can be added.
                                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                                    }
                                })
                                .show();
                        fingerprintSwitch.setChecked(false);
                    } else {
                        prefs.edit()
                                .putBoolean("shared_preferences_settings_use_fingerprint",
                                        true)
                                .apply();
                    }
                } else {
                    prefs.edit()
                            .putBoolean("shared_preferences_settings_use_fingerprint",
                                    false)
                            .apply();
                }
            }
        });

    }

}
