/*
 * Robolectric tests of the main screen: starting and stopping WatcherService from the protection
 * button, sensor rows and switches, and the interstitial ad and premium offer that follow repeated
 * starts. Before every test, the ad manager's static initialized flag is cleared by reflection.
 * chooseLightAndPattern stores a light sensor and a pattern in guardian_data so the button can
 * start protection. The running-services list is set by hand through the helper from
 * AlertActivityTest.
 */
package com.dalvovik.guardian.activities;

import static com.dalvovik.guardian.activities.AlertActivityTest.setServiceRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.InterstitialAdManager;
import com.dalvovik.guardian.utils.WatcherService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import store.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void newProcess() throws Exception {
        // Each test is a fresh start of the app, in which the ad manager has not run yet
        Field initialized = InterstitialAdManager.class.getDeclaredField("initialized");
        // The field is private, so reflection must open it, and set(null, ...) works because the
        // field is static.
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void chooseLightAndPattern() {
        app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE).edit()
                .putBoolean("shared_preferences_status_light", true)
                .putString("shared_preferences_data_pattern", "0,1,2,5").apply();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startWithNothingChosenAsksForASensor() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_main_protection).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Choose at least one sensor"));
        // Nothing was chosen, so no service start may be recorded.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void startAndStopProtection() {
        chooseLightAndPattern();
        MainActivity activity = launch();
        Button button = activity.findViewById(R.id.button_main_protection);

        button.performClick();
        assertEquals(WatcherService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals("Stop protection", button.getText().toString());

        // The system now runs the service
        setServiceRunning(app, true);
        button.performClick();
        assertEquals(WatcherService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals("Start protection", button.getText().toString());
    }

    @Test
    public void sensorRowsOpenTheirTabAndSwitchesSaveTheirStatus() {
        MainActivity activity = launch();

        activity.findViewById(R.id.row_main_charger).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SensorsActivity.class.getName(), intent.getComponent().getClassName());
        // The charger row opens SensorsActivity on the tab at index 2.
        assertEquals(2, intent.getIntExtra("viewpager_item_no", -1));

        ((Switch) activity.findViewById(R.id.switch_main_movement)).setChecked(true);
        // Toggling the switch saves the accelerometer status immediately, with no separate save
        // step.
        assertTrue(app.getSharedPreferences("guardian_data", Context.MODE_PRIVATE).getBoolean("shared_preferences_status_accelerometer", false));
    }

    @Test
    public void onAFreshInstallTheSwitchesAreOffAsInSettings() {
        // Only visibility is checked: on a fresh install the light switch is not shown at all.
        assertEquals(View.GONE, launch().findViewById(R.id.switch_main_light).getVisibility());
    }

    /** The activity a dialog was built on. */
    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may be a wrapper such as a themed context, so base contexts are
        // unwrapped until the activity is reached.
        while (!(context instanceof MainActivity))
            context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    @Test
    public void aRecreatedMainScreenGetsTheAdAndTheOffer() {
        chooseLightAndPattern();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate replaces the activity instance. The test then uses the new instance to confirm
        // that the ad and the offer attach to it, not to the destroyed one.
        controller.recreate();
        MainActivity activity = controller.get();

        // Three clicks toggle start, stop, start, which reaches the point where the ad appears.
        for (int i = 0; i < 3; i++)
            activity.findViewById(R.id.button_main_protection).performClick();
        idle(1000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertSame(activity, owner(ad));
        ad.dismiss();
        // Running the tasks that are already due lets the offer that follows the ad appear.
        idle(0);
        assertSame(activity, owner(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void adShowsAfterEnoughStartsThenPremiumIsOffered() {
        chooseLightAndPattern();
        MainActivity activity = launch();
        Button button = activity.findViewById(R.id.button_main_protection);

        button.performClick();
        button.performClick();
        // After two clicks (one start, one stop) and a second of waiting nothing is shown. Only
        // the third click brings the ad.
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        button.performClick();
        idle(1000);

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle(0);
        Dialog upsell = ShadowDialog.getLatestDialog();
        assertTrue(upsell instanceof AlertDialog);
        assertTrue(((TextView) upsell.findViewById(android.R.id.message)).getText().toString().startsWith("Protection without ads is a premium feature"));
    }

    @Test
    public void premiumUsersSeeNoAd() {
        // The purchase is recorded, and the upgrade screen is opened and idled before MainActivity
        // starts, so premium status is in place by the time the button is clicked.
        Store.addPurchase(app, "premium_subscription_monthly");
        Robolectric.buildActivity(UpgradeToPremiumActivity.class).setup();
        idle(0);
        chooseLightAndPattern();
        MainActivity activity = launch();

        for (int i = 0; i < 4; i++)
            activity.findViewById(R.id.button_main_protection).performClick();
        idle(1000);

        // With premium, four clicks never initialize the ad manager, and no dialog of any kind
        // appears.
        assertFalse(InterstitialAdManager.isInitialized());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
