/*
 * Drives SensorsActivity under Robolectric with shadowed light and accelerometer sensors, sent
 * readings and system broadcasts. Helpers open a tab through the same viewpager_item_no extra
 * MainActivity uses, and advance the main looper after each step so posted work runs. Results are
 * read back from shown drawables, snackbar text, dialog text, chart fields and the guardian_data
 * preferences. The dialog tests cover manual values, the upsell without premium, and timed
 * measurement with premium bought through Store.addPurchase.
 */
package app.lightsensor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.activities.SensorsActivity;
import com.dalvovik.guardian.activities.UpgradeToPremiumActivity;
import com.dalvovik.guardian.utils.GuardianUtils;

import org.eazegraph.lib.charts.ValueLineChart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import c.a.a.b_2;
import c.a.a.f_2;
import store.Store;

/** The sensor test screens and their sensitivity dialogs, opened as MainActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {
    /**
     * Tab positions, in the order SensorsPagerAdapter builds its pages.
     */
    private static final int LIGHT = 0, MOVEMENT = 1, CHARGER = 2, HEADPHONE = 3;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final SharedPreferences prefs = app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
    private Activity activity;

    @Before
    public void setUp() {
        // Registered before any screen opens, so both sensors exist when a screen opens.
        shadowOf(sensors).addSensor(light);
        shadowOf(sensors).addSensor(accelerometer);
        GuardianUtils.loadSensorStatuses(app); // as MainActivity does before it opens a tab
    }

    private void open(int tab) {
        activity = Robolectric.buildActivity(SensorsActivity.class,
                new Intent(app, SensorsActivity.class).putExtra("viewpager_item_no", tab)).setup().get();
        // Gives the activity and its first page time to run posted work before the test acts.
        idle(300);
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void send(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        // Each send idles 500 ms; measure counts on this when it works out the remaining wait.
        idle(500);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle(500);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void switchOn(int id) {
        this.<Switch>view(id).performClick();
        idle(500);
    }

    private int image(int id) {
        // Reads back which drawable resource the view shows, so tests compare resource ids rather
        // than pixels.
        return shadowOf(this.<ImageView>view(id).getDrawable()).getCreatedFromResId();
    }

    /** The text of the snackbar on screen. */
    private String snackbar() {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, text);
        return text.toString();
    }

    /** Every text shown in the latest dialog. */
    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID, text);
        return text.toString();
    }

    /**
     * Walks the view tree depth first and appends the text of every TextView whose id matches, or
     * of every TextView when id is View.NO_ID.
     */
    private static void collect(View view, int id, StringBuilder text) {
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id))
            text.append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, text);
    }

    private f_2 openDialog(int buttonId) {
        view(buttonId).performClick();
        idle(100);
        // The newest dialog is taken to be the one the button opened.
        return (f_2) ShadowDialog.getLatestDialog();
    }

    private void buyPremium() {
        // Adds a held monthly subscription, then opens the upgrade page so it reads the store; the
        // assertion checks that premium is on before the screen under test opens.
        Store.addPurchase(app, "premium_subscription_monthly");
        Robolectric.buildActivity(UpgradeToPremiumActivity.class).setup();
        idle(100);
        assertTrue(GuardianUtils.isPremiumModeEnabled(app));
    }

    @Test
    public void lightTabLampFollowsLuxBandsOnceSwitchedOn() {
        open(LIGHT);
        switchOn(R.id.switch_light_sensor_master);
        assertTrue(prefs.getBoolean("shared_preferences_status_light", false));

        // Each lux value lands in the next band: 1 shows image_light_1 and 200 shows
        // image_light_8, with one lamp image per band.
        float[] lux = {1, 10, 30, 50, 70, 90, 120, 200};
        int[] lamps = {R.drawable.image_light_1, R.drawable.image_light_2, R.drawable.image_light_3,
                R.drawable.image_light_4, R.drawable.image_light_5, R.drawable.image_light_6,
                R.drawable.image_light_7, R.drawable.image_light_8};
        for (int i = 0; i < lux.length; i++) {
            send(light, lux[i]);
            assertEquals(lamps[i], image(R.id.imageView_light_lamp));
        }
    }

    @Test
    public void lightTabDarkThenBrightReadingShowSnackbars() {
        open(LIGHT);
        switchOn(R.id.switch_light_sensor_master);

        // With no sensitivity saved, 1 lux counts as dark and 300 as light; each change also swaps
        // the phone picture.
        send(light, 1);
        assertEquals("It's dark here! Light detection on!", snackbar());
        assertEquals(R.drawable.image_light_phone_1, image(R.id.imageView_light_phone));
        send(light, 300);
        assertEquals("Light detected! Alerting!", snackbar());
        assertEquals(R.drawable.image_light_phone_2, image(R.id.imageView_light_phone));
    }

    @Test
    public void movementTabChartsReadingsAndAlertsAboveSensitivity() throws Exception {
        open(MOVEMENT);
        switchOn(R.id.switch_accelerometer_sensor_master);
        ValueLineChart chart = view(R.id.value_line_chart_accelerometer);

        // The first reading is only a starting point; the second moves x by 0.5, which the chart
        // records as its newest point.
        send(accelerometer, 0, 9.8f, 0);
        send(accelerometer, 0.5f, 9.8f, 0);
        List<g.a.a.c.e_2> points = chartPoints(chart);
        // The chart holds ten points, and the newest sits at index 9.
        assertEquals(10, points.size());
        assertEquals(0.5f, points.get(9).getValue(), 0.001f);
        assertFalse(snackbar().contains("Alert!"));

        // x goes from 0.5 to 3.5, a step of 3, above the chart's threshold of 2 with no
        // sensitivity saved, so the alert snackbar shows.
        send(accelerometer, 3.5f, 9.8f, 0);
        assertEquals(3f, chartPoints(chart).get(9).getValue(), 0.001f);
        assertEquals(2f, (Float) field(chart, "threshold"), 0f);
        assertEquals("Alert!", snackbar());
    }

    @SuppressWarnings("unchecked")
    private static List<g.a.a.c.e_2> chartPoints(ValueLineChart chart) throws Exception {
        // Read by reflection from the chart's series field; exactly one series is expected, and
        // its points are returned.
        List<g.a.a.c.f_2> series = (List<g.a.a.c.f_2>) field(chart, "series");
        assertEquals(1, series.size());
        return series.get(0).getPoints();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // on ValueLineChart and not on a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void chargerTabShowsPlugAndUnplug() {
        open(CHARGER);
        switchOn(R.id.switch_charger_sensor_master);

        // Plug and unplug arrive as real broadcasts, each followed by 500 ms of looper time.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals("Charger connected", snackbar());
        assertEquals(R.drawable.image_charger_connected, image(R.id.imageView_charger));
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals("Charger disconnected", snackbar());
        assertEquals(R.drawable.image_charger_disconnected, image(R.id.imageView_charger));
    }

    @Test
    public void headphoneTabShowsChangesAfterTheFirstBroadcast() {
        open(HEADPHONE);
        switchOn(R.id.switch_headphone_sensor_master);
        idle(3000); // the activation snackbar goes first

        // The first headset broadcast leaves the snackbar empty, so it only sets the starting
        // state; later broadcasts report each change.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals("", snackbar());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals("Headphone disconnected", snackbar());
        assertEquals(R.drawable.image_headphone_disconnected, image(R.id.imageView_headphone));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals("Headphone connected", snackbar());
        assertEquals(R.drawable.image_headphone_connected, image(R.id.imageView_headphone));
    }

    /** Manual mode: 0 is refused with an error, a value above 0 enables Done. */
    private f_2 typeManual(int buttonId, int fieldId, String value) {
        f_2 dialog = openDialog(buttonId);
        EditText field = dialog.l().findViewById(fieldId);
        field.setText("0");
        assertEquals("Value must be greater than 0", String.valueOf(field.getError()));
        assertFalse(dialog.a(b_2.POSITIVE).isEnabled());
        field.setText(value);
        assertTrue(dialog.a(b_2.POSITIVE).isEnabled());
        // Clicking saves the value; the 500 ms let the change reach the preferences and the
        // screen.
        dialog.a(b_2.POSITIVE).performClick();
        idle(500);
        return dialog;
    }

    @Test
    public void lightDialogManualValueIsSavedAndApplied() {
        open(LIGHT);
        switchOn(R.id.switch_light_sensor_master);
        typeManual(R.id.button_light_change_sensitivity, R.id.editText_manual_light_dialog, "50");

        // 50 is saved, and a reading of 30 now counts as dark because it is below that value.
        assertEquals(50, prefs.getInt("shared_preferences_data_light_sensitivity", 0));
        send(light, 30);
        assertEquals("It's dark here! Light detection on!", snackbar());
    }

    @Test
    public void movementDialogManualValueIsSaved() {
        open(MOVEMENT);
        // No switch is turned on first, so the dialog saves even while the sensor is inactive.
        typeManual(R.id.button_accelerometer_change_sensitivity, R.id.editText_manual_accelerometer_dialog, "1.5");

        // Saved as a float, so 1.5 keeps its fraction.
        assertEquals(1.5f, prefs.getFloat("shared_preferences_data_accelerometer_sensitivity", 0), 0f);
    }

    /** Without premium the auto radio offers the trial, and Start the upgrade. */
    private void premiumDialogs(int buttonId, int autoId, int startId) {
        f_2 dialog = openDialog(buttonId);
        // Pressing auto without premium opens a second dialog, checked by its text; its positive
        // button closes it before Start is tried.
        dialog.l().findViewById(autoId).performClick();
        idle(100);
        assertTrue(dialogText().contains("Premium feature!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        dialog.l().findViewById(startId).performClick();
        idle(100);
        assertTrue(dialogText().contains("Upgrade to premium?"));
    }

    @Test
    public void lightDialogWithoutPremiumShowsTrialAndPremiumDialogs() {
        open(LIGHT);
        premiumDialogs(R.id.button_light_change_sensitivity, R.id.radioButton_light_dialog_auto,
                R.id.button_start_light_dialog);
    }

    @Test
    public void movementDialogWithoutPremiumShowsTrialAndPremiumDialogs() {
        open(MOVEMENT);
        premiumDialogs(R.id.button_accelerometer_change_sensitivity, R.id.radioButton_accelerometer_dialog_auto,
                R.id.button_start_accelerometer_dialog);
    }

    /** With premium the dialog opens in auto mode; Start measures for five seconds, then Done. */
    private void measure(int buttonId, int startId, int resultId, String result, Sensor sensor, float[]... readings) {
        f_2 dialog = openDialog(buttonId);
        dialog.l().findViewById(startId).performClick();
        // While measuring, Done stays off both right after Start and after all three readings.
        assertFalse(dialog.a(b_2.POSITIVE).isEnabled());
        for (float[] reading : readings)
            send(sensor, reading); // 500 ms each
        assertFalse(dialog.a(b_2.POSITIVE).isEnabled());
        // Worked numbers: three readings already used 1500 ms, so 3600 more bring the total to
        // 5100, just past five seconds.
        idle(5100 - 500 * readings.length);
        assertTrue(dialog.a(b_2.POSITIVE).isEnabled());
        assertEquals(result, ((TextView) dialog.l().findViewById(resultId)).getText().toString());
        dialog.a(b_2.POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void lightDialogWithPremiumMeasuresThePeak() {
        buyPremium();
        open(LIGHT);
        // Readings 10, 30 and 20 give 45, one and a half times the highest reading of 30, and 45
        // is the value saved.
        measure(R.id.button_light_change_sensitivity, R.id.button_start_light_dialog,
                R.id.textView_measured_sensitivity_light_dialog, "45 unit", light,
                new float[]{10}, new float[]{30}, new float[]{20});

        assertEquals(45, prefs.getInt("shared_preferences_data_light_sensitivity", 0));
    }

    @Test
    public void movementDialogWithPremiumMeasuresThePeak() {
        buyPremium();
        open(MOVEMENT);
        // A first reading at x 0 comes before measuring; the expected 3.00 matches the highest x
        // of 3 among 1, 3 and 2.
        send(accelerometer, 0, 9.8f, 0);
        measure(R.id.button_accelerometer_change_sensitivity, R.id.button_start_accelerometer_dialog,
                R.id.textView_measured_sensitivity_accelerometer_dialog, "3.00 unit", accelerometer,
                new float[]{1, 9.8f, 0}, new float[]{3, 9.8f, 0}, new float[]{2, 9.8f, 0});

        // Done stores the measured 3 as the accelerometer sensitivity.
        assertEquals(3f, prefs.getFloat("shared_preferences_data_accelerometer_sensitivity", 0), 0f);
    }
}
