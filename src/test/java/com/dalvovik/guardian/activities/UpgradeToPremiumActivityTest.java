/*
 * Checks UpgradeToPremiumActivity against a store whose past purchases the tests seed with
 * Store.addPurchase before the screen opens. openAnswered idles the main looper after setup, so
 * the store's answers have arrived before prices, trial labels and premium state are read. Premium
 * state is read from the is_premium_mode_enabled flag in guardian_data, and dialog text is
 * gathered from the latest dialog ShadowDialog recorded.
 */
package com.dalvovik.guardian.activities;

import static android.os.Looper.getMainLooper;
import static com.dalvovik.guardian.activities.AlertActivityTest.setServiceRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvovik.guardian.R;
import com.ornach.nobobutton.NoboButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import store.Store;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToPremiumActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The action is passed on unchanged; openAnswered uses null, and the quick settings test
     * passes its own action.
     */
    private UpgradeToPremiumActivity open(String action) {
        Intent intent = new Intent(app, UpgradeToPremiumActivity.class).setAction(action);
        return Robolectric.buildActivity(UpgradeToPremiumActivity.class, intent).setup().get();
    }

    private UpgradeToPremiumActivity openAnswered() {
        UpgradeToPremiumActivity activity = open(null);
        // Idles after setup so that anything the store posted later has also run.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private NoboButton button(UpgradeToPremiumActivity activity, int id) {
        return activity.findViewById(id);
    }

    private boolean premium() {
        return app.getSharedPreferences("guardian_data", 0).getBoolean("is_premium_mode_enabled", false);
    }

    /** Every text shown in the latest dialog. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Depth-first: each TextView's text is appended with a trailing newline, and then its children
     * are visited.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void buttonsShowTheStorePrices() {
        UpgradeToPremiumActivity activity = openAnswered();

        // Each button shows the plan name, the price per period and the trial note on three lines.
        assertEquals("Monthly\n$1 / month\n( Try for free )", button(activity, R.id.button_buy_monthly).getText());
        assertEquals("Yearly\n$10 / year\n( Try for free )", button(activity, R.id.button_buy_yearly).getText());
    }

    @Test
    public void aPurchaseEndsUnpaidAndPremiumStaysOff() {
        UpgradeToPremiumActivity activity = openAnswered();

        // With no purchase seeded, a buy click leaves premium off, shows no dialog, and does not
        // switch the title to the subscriber one.
        button(activity, R.id.button_buy_monthly).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(premium());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotEquals("You're enjoying:", String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void aTapBeforeThePricesArriveShowsNoInternet() {
        // setup() ends by showing the window, which runs the store's posted answers: stop before it.
        UpgradeToPremiumActivity activity = Robolectric.buildActivity(UpgradeToPremiumActivity.class)
                .create().start().postCreate(null).resume().get();

        // The tap comes while no prices are known yet, so the No internet dialog appears instead
        // of a purchase.
        button(activity, R.id.button_buy_yearly).performClick();

        assertTrue(dialogText().contains("No internet!"));
    }

    @Test
    public void withoutAPastPurchaseTheTrialShows() {
        UpgradeToPremiumActivity activity = openAnswered();

        assertEquals("Try enhanced protection for free!", button(activity, R.id.view_try_for_free).getText());
        assertTrue(button(activity, R.id.button_buy_yearly).getText().contains("( Try for free )"));
    }

    @Test
    public void aPastPurchaseEndsTheTrial() {
        // A recorded purchase of either plan counts as a used trial: neither button shows the
        // trial note, and has_already_used_free_trial is stored as true.
        Store.addPurchase(app, "premium_subscription_monthly");

        UpgradeToPremiumActivity activity = openAnswered();

        assertFalse(button(activity, R.id.button_buy_monthly).getText().contains("( Try for free )"));
        assertFalse(button(activity, R.id.button_buy_yearly).getText().contains("( Try for free )"));
        assertTrue(app.getSharedPreferences("guardian_data", 0).getBoolean("has_already_used_free_trial", false));
    }

    @Test
    public void aHeldSubscriptionTurnsPremiumOnAndIsHighlighted() {
        // A held yearly subscription turns premium on, gives the yearly button's border a stroke
        // width of 8, and sets the subscriber title.
        Store.addPurchase(app, "premium_subscription_yearly");

        UpgradeToPremiumActivity activity = openAnswered();

        assertTrue(premium());
        GradientDrawable border = (GradientDrawable) button(activity, R.id.button_buy_yearly).getBackground();
        assertEquals(8, shadowOf(border).getStrokeWidth());
        assertEquals("You're enjoying:", String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void viewingASubscriptionAlreadyKnownLeavesProtectionRunning() {
        Store.addPurchase(app, "premium_subscription_yearly");
        // Premium is already on and the service is marked running before opening, so after three
        // seconds no service stop may have been requested.
        app.getSharedPreferences("guardian_data", 0).edit().putBoolean("is_premium_mode_enabled", true).commit();
        setServiceRunning(app, true);

        openAnswered();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf((Application) app).getNextStoppedService());
    }

    @Test
    public void openedFromQuickSettingsItShowsThePremiumDialog() {
        // Opened with the quick settings action, the screen shows its premium dialog right after
        // setup, without further idling.
        open("qs_action_upgrade_to_premium");

        assertTrue(dialogText().contains("Quick settings is a premium feature."));
    }
}
