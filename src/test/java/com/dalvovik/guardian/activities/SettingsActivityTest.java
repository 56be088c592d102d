/*
 * Exercises SettingsActivity under Robolectric by toggling switches, typing into number fields and
 * answering dialogs, then checks what lands in guardian_data under keys prefixed
 * shared_preferences_settings_. The helpers open the screen or click a view and then idle the main
 * looper, so posted work and dialogs settle before any assertion. Other helpers walk a view tree
 * to gather its text or to find the ListView inside a dialog. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each press acts on whichever dialog opened last. The tests
 * cover immediate saving and reloading, the alert-type and alarm-tone choosers, premium-gated
 * options, fingerprint checks, reset, and the link to the pattern screen.
 */
package com.dalvovik.guardian.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.a.a.b_2;
import c.a.a.f_2;

import com.dalvovik.guardian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs whatever the activity posted during setup, so the first assertion sees a
        // settled screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The saved value of a setting, or null when none is saved. */
    private Object saved(String key) {
        // Reading through getAll keeps the stored type, so a test can tell Boolean false from
        // Integer 12, and a missing key from a default value.
        return prefs().getAll().get("shared_preferences_settings_" + key);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
    }

    private static void click(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so that listeners which post work or show a dialog have finished
        // before the caller checks state.
        shadowOf(getMainLooper()).idle();
    }

    private static boolean checked(SettingsActivity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    /** Every text shown under a view. */
    private static String texts(View view) {
        // Works depth-first: a view's own text comes before its children's, and each text ends
        // with a newline, so a contains check on a whole sentence matches within one view.
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    private static String dialogText() {
        // Reads the decor view of the most recent dialog; if no dialog was shown, getLatestDialog
        // gives null and this call throws NullPointerException.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Returns the first ListView in depth-first order, or null when the tree has none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The latest dialog must be an androidx AlertDialog, and alertButton is one of the
     * DialogInterface.BUTTON_* constants.
     */
    private static void press(int alertButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(alertButton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Overload for a latest dialog that is an f_2, with the button selected by a b_2 value.
     */
    private static void press(b_2 which) {
        ((f_2) ShadowDialog.getLatestDialog()).a(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static EditText field(SettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void switchesAndFieldsSaveAtOnceAndShowWhenReopened() {
        // The controller is kept so that the window can still be read through controller.get()
        // after the keep-screen-on switch recreates the screen.
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        int[] switches = {R.id.switch_settings_disable_notification_button_lock_screen,
                R.id.switch_settings_use_max_volume,
                R.id.switch_settings_show_timer_while_restarting_protection_after_alarm,
                R.id.switch_settings_restart_protection_after_alarm, R.id.switch_settings_auto_stop_alarm,
                R.id.switch_settings_show_switch_in_main_screen};
        // One click flips each switch to the value checked below: five end up false and
        // show_switch_in_main_screen ends up true.
        for (int id : switches)
            click(activity, id);
        // setText alone saves the number, with no submit step, and the value is stored as an
        // Integer.
        field(activity, R.id.editText_settings_activate_after).setText("12");
        field(activity, R.id.editText_settings_alarm_after).setText("8");
        field(activity, R.id.editText_settings_auto_stop_alarm_after).setText("30");

        assertEquals(false, saved("disable_notification_button_lock_screen"));
        assertEquals(false, saved("use_max_volume"));
        assertEquals(false, saved("show_timer_while_restarting_protection_after_alarm"));
        assertEquals(false, saved("restart_protection_after_alarm"));
        assertEquals(false, saved("auto_stop_alarm"));
        assertEquals(true, saved("show_switches_in_main_screen"));
        assertEquals(12, saved("activate_protection_after"));
        assertEquals(8, saved("start_alarm_after"));
        assertEquals(30, saved("auto_stop_alarm_after"));
        // All four dependent rows, each a layout and its view, are expected to be GONE once the
        // switches above are off.
        for (int id : new int[]{R.id.layout_settings_show_timer_while_restarting_protection_after_alarm,
                R.id.view_settings_show_timer_while_restarting_protection_after_alarm,
                R.id.layout_settings_auto_stop_alarm, R.id.view_settings_auto_stop_alarm})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());

        // An empty field and a zero field each set an error on the field and leave the last valid
        // value, 30, saved.
        field(activity, R.id.editText_settings_alarm_after).setText("");
        assertEquals("Enter value!", String.valueOf(field(activity, R.id.editText_settings_alarm_after).getError()));
        field(activity, R.id.editText_settings_auto_stop_alarm_after).setText("0");
        assertEquals("Value must be non-zero!",
                String.valueOf(field(activity, R.id.editText_settings_auto_stop_alarm_after).getError()));
        assertEquals(30, saved("auto_stop_alarm_after"));

        // Keep screen on recreates the screen so that the window flag follows the saved value.
        assertTrue(checked(activity, R.id.switch_settings_keep_screen_on));
        click(activity, R.id.switch_settings_keep_screen_on);
        assertEquals(false, saved("keep_screen_on"));
        assertEquals(0, controller.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A fresh activity reads everything back from preferences: only the main-screen switch is
        // checked, and the fields show the saved numbers as text.
        SettingsActivity reopened = open();
        for (int id : switches)
            assertEquals(id == R.id.switch_settings_show_switch_in_main_screen, checked(reopened, id));
        assertFalse(checked(reopened, R.id.switch_settings_keep_screen_on));
        assertEquals("12", field(reopened, R.id.editText_settings_activate_after).getText().toString());
        assertEquals("8", field(reopened, R.id.editText_settings_alarm_after).getText().toString());
        assertEquals("30", field(reopened, R.id.editText_settings_auto_stop_alarm_after).getText().toString());
        // The auto-stop row stays hidden on reload, because its switch was saved off.
        assertEquals(View.GONE, reopened.findViewById(R.id.layout_settings_auto_stop_alarm).getVisibility());
    }

    @Test
    public void alertTypesDialogPreselectsTheSavedTypesAndChooseSavesThem() {
        // Only vibration is turned off beforehand; the other alert types are left unset.
        prefs().edit().putBoolean("shared_preferences_settings_alert_use_vibration", false).commit();
        SettingsActivity activity = open();

        click(activity, R.id.ll_settings_customize_alarm);
        f_2 dialog = (f_2) ShadowDialog.getLatestDialog();
        // The indexes map to audio 0, vibration 1 and flash 2, so with vibration off p() gives the
        // preselection {0, 2}, and the list's checked items agree.
        assertArrayEquals(new Integer[]{0, 2}, dialog.p());
        ListView list = list(dialog.getWindow().getDecorView());
        assertTrue(list.isItemChecked(0) && !list.isItemChecked(1) && list.isItemChecked(2));

        // Clicking item 0 clears audio and clicking item 1 sets vibration, so after the positive
        // button the saved values are false, true, true.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        press(b_2.POSITIVE);

        assertEquals(false, saved("alert_use_audio"));
        assertEquals(true, saved("alert_use_vibration"));
        assertEquals(true, saved("alert_use_flash"));
    }

    @Test
    public void alarmToneWithoutPremiumPreviewsButSavesNothing() {
        Uri alarmClock = Uri.parse("android.resource://com.dalvovik.guardian/raw/alarm_clock");
        // Registers the tone's data source with the shadow so a MediaPlayer on it can prepare and
        // play; the create listener records every player the screen makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alarmClock),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        SettingsActivity activity = open();

        // Without premium, the tone row first shows a premium notice, and its positive button
        // still leads on to the tone chooser.
        click(activity, R.id.ll_settings_choose_alarm_tone);
        assertTrue(dialogText().contains("Premium feature!"));
        press(DialogInterface.BUTTON_POSITIVE);

        Dialog tones = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("Choose tone"));
        ListView list = list(tones.getWindow().getDecorView());
        // Index 0 is preselected; clicking index 1 creates exactly one player, started on
        // alarm_clock, as a preview.
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(app, alarmClock), players.get(0).getDataSource());

        // Confirming the choice is refused with a premium message, nothing is saved under
        // alarm_tone_index, and the preview player has reached END.
        press(b_2.POSITIVE);
        assertTrue(dialogText().contains("Choosing alarm tone is a premium feature."));
        assertNull(saved("alarm_tone_index"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void powerSavingWarnsAndOnlyTurnItOnSavesIt() {
        SettingsActivity activity = open();

        // The switch opens a warning dialog before anything changes: the neutral button leaves the
        // switch off and saves false, and only the positive button turns it on and saves true.
        click(activity, R.id.switch_settings_enable_power_saving_mode);
        assertTrue(dialogText().contains("Warning!"));
        press(b_2.NEUTRAL);
        assertFalse(checked(activity, R.id.switch_settings_enable_power_saving_mode));
        assertEquals(false, saved("enable_power_saving_mode"));

        click(activity, R.id.switch_settings_enable_power_saving_mode);
        press(b_2.POSITIVE);
        assertTrue(checked(activity, R.id.switch_settings_enable_power_saving_mode));
        assertEquals(true, saved("enable_power_saving_mode"));
    }

    @Test
    public void showActiveSensorsWithoutPremiumRevertsAndOffersPremium() {
        SettingsActivity activity = open();

        click(activity, R.id.switch_settings_show_active_sensors);

        assertFalse(checked(activity, R.id.switch_settings_show_active_sensors));
        // assertNotEquals(true) accepts both a missing key and a saved false.
        assertNotEquals(true, saved("show_active_sensors"));
        assertTrue(dialogText().contains("Showing active sensors in notification is a premium feature."));
    }

    @Test
    public void fingerprintWithoutHardwareIsNotSupported() {
        SettingsActivity activity = open();

        // With the fingerprint shadow left at its defaults, the click leaves the switch off and
        // shows the message in the activity's own window.
        click(activity, R.id.switch_settings_use_fingerprint);

        assertTrue(texts(activity.getWindow().getDecorView()).contains("Fingerprint not supported"));
        assertFalse(checked(activity, R.id.switch_settings_use_fingerprint));
    }

    @Test
    public void fingerprintWithHardwareNeedsARegisteredFinger() {
        // Hardware is reported but no finger is enrolled at first; after
        // setDefaultFingerprints(1), the same click turns the switch on and saves true.
        ShadowFingerprintManager manager = Shadow.extract(app.getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        SettingsActivity activity = open();

        click(activity, R.id.switch_settings_use_fingerprint);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("No fingerprint is registered"));
        assertFalse(checked(activity, R.id.switch_settings_use_fingerprint));

        manager.setDefaultFingerprints(1);
        click(activity, R.id.switch_settings_use_fingerprint);
        assertTrue(checked(activity, R.id.switch_settings_use_fingerprint));
        assertEquals(true, saved("use_fingerprint"));
    }

    @Test
    public void resetClearsEveryPreferenceFileAndRestartsTheApp() {
        // A second preference file shows that reset clears every file in shared_prefs, not only
        // guardian_data.
        app.getSharedPreferences("other_data", Context.MODE_PRIVATE).edit().putInt("n", 1).commit();
        SettingsActivity activity = open();
        click(activity, R.id.switch_settings_show_switch_in_main_screen);

        click(activity, R.id.button_settings_reset);
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(prefs().getAll().isEmpty());
        assertTrue(app.getSharedPreferences("other_data", Context.MODE_PRIVATE).getAll().isEmpty());
        // The shared_prefs directory beside the files directory must be empty or absent; list()
        // returns null when it does not exist.
        String[] left = new File(app.getFilesDir().getParent(), "shared_prefs").list();
        assertEquals(0, left == null ? 0 : left.length);
        assertTrue(activity.isFinishing());

        // Advances the main looper by 500 ms so the restart has happened before the started intent
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void changePatternOpensThePatternScreen() {
        SettingsActivity activity = open();

        click(activity, R.id.ll_settings_change_pattern);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatternInputActivity.class.getName(), started.getComponent().getClassName());
        // The pattern screen opens in change_pattern mode, where the current pattern has to be
        // drawn first.
        assertEquals("change_pattern", started.getAction());
    }
}
