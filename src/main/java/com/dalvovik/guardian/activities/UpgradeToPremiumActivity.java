/*
 * Shows the premium subscription screen. onCreate sizes the layout from the screen height in dp,
 * wraps shorter layouts in a ScrollView with a scroll hint, sets up the toolbar and placeholder
 * button handlers, then creates and initializes the billing helper. showPrices fills the "N/A"
 * price placeholders and rebinds the buttons to purchase launches with the monthly or yearly SKU.
 * The "has_already_used_free_trial" preference decides the free-trial label and whether purchase
 * history is queried. onPostResume refreshes billing and the Quick Settings warning card each time
 * the screen returns.
 */
package com.dalvovik.guardian.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.AppRatingHelper;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.WatcherService;
import com.ornach.nobobutton.NoboButton;

import java.util.HashMap;
import java.util.List;

public class UpgradeToPremiumActivity extends AppCompatActivity  {
    /**
     * Opened in onCreate from the private "guardian_data" file. Every method here that touches the
     * "has_already_used_free_trial" key needs it set first.
     */
    SharedPreferences prefs;
    View rootView;
    Context context;
    AppRatingHelper billingManager;
    NoboButton monthlyButton;
    NoboButton yearlyButton;
    NoboButton tryForFreeButton;

    /**
     * Both stay null until onCreate assigns them. The click handlers, showPrices and onSubscribed
     * all pass or compare them.
     */
    private String monthlySku;
    private String yearlySku;

    /**
     * A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. The restart happens 2000 ms later, never at once.
     */
    private void startWatcherServiceDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuardianUtils.restartService(context, new Intent(getApplicationContext(), WatcherService.class));
            }
        }, 2000);
    }

    private void setupQuickSettingsCard() {
        boolean isAndroidMOrAbove = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        View upgradeCardQuickSettings = findViewById(R.id.upgrade_card_quick_settings);

        // Below Android M the card keeps its layout state, because no icon change or listener is
        // applied.
        if (isAndroidMOrAbove) {
            // Checked again on every onPostResume, so after the user changes the setting and comes
            // back, the icon is hidden and the listener cleared.
            if (GuardianUtils.needsBatteryOptimizationExemption(context)) {
                findViewById(R.id.imageView_error_quick_settings).setVisibility(LinearLayout.VISIBLE);
                upgradeCardQuickSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new dialog with a title, an error icon, the numbered
                        // steps, and proceed and dismiss labels.
                        c.a.a.f_2.d_2 dialog = new c.a.a.f_2.d_2(context);

                        dialog.e("Quick Settings might not work properly!");
                        dialog.a(getResources().getDrawable(R.drawable.ic_error_dialogue));
                        String s = "You might be using one of the few devices that have disabled Quick Settings!\n\n" +
                                "For Quick Settings to work properly, please follow the following steps:\n" +
                                "1. Tap 'PROCEED' to go to Settings.\n" +
                                "2. Go to 'Battery'.\n" +
                                "3. Select 'Battery optimization.\n" +
                                "4. Find and select the app '" + getResources().getString(R.string.app_name) + "' from the list.\n" +
                                "5. Choose 'Don't optimize'.\n";

                        dialog.a(s);
                        dialog.d("Proceed");
                        dialog.c("Dismiss");

                        // The callback opens the general system Settings screen, not a battery
                        // page, so the long Toast repeats the path the user must follow there.
                        dialog.b(new c.a.a.f_2.m() {
                            @Override
                            public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                Toast.makeText(context, "Go to: Battery > Battery optimization", Toast.LENGTH_LONG).show();
                            }
                        });

                        dialog.b().show();
                    }
                });
            } else {
                findViewById(R.id.imageView_error_quick_settings).setVisibility(LinearLayout.GONE);
                upgradeCardQuickSettings.setOnClickListener(null);
            }
        }
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("No internet!");
        builder.setMessage("There is no internet connection!\nPlease connect to the internet, and reopen this page.");
        // With a null listener, "Okay" still closes the dialog, since AlertDialog buttons dismiss
        // it by default.
        builder.setPositiveButton("Okay", null);
        builder.show();
    }

    public void showPrices(HashMap<String, String> prices) {
        // History is queried only while the key has never been written. Once any method stores it,
        // this and the onPostResume query are skipped.
        if (!prefs.contains("has_already_used_free_trial"))
            billingManager.queryPurchaseHistory();

        // Reads the value stored right now. An absent key gives false, so a user with no record
        // sees the free-trial label.
        boolean hasAlreadyUsedFreeTrial = prefs.getBoolean("has_already_used_free_trial", false);

        if (prices.containsKey(monthlySku)) {
            // Replaces "N/A" with the price, then removes every ".00" in the whole text. For
            // example, "N/A" with a price of "$4.00" becomes "$4". A SKU missing from the map
            // leaves its "N/A" in place.
            String monthlyText = monthlyButton.getText().replace("N/A", "" + prices.get(monthlySku)).replace(".00", "");
            monthlyButton.setText(monthlyText);
        }

        if (prices.containsKey(yearlySku)) {
            String yearlyText = yearlyButton.getText().replace("N/A", "" + prices.get(yearlySku)).replace(".00", "");
            yearlyButton.setText(yearlyText);
        }

        //---- Set labels ----//
        if (!hasAlreadyUsedFreeTrial)
            tryForFreeButton.setText("Try enhanced protection for free!");

        //---- Button onclicks ----//
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This replaces the onCreate listener, since a View keeps only one click listener.
                // From now on a tap always launches the monthly purchase, even if the text still
                // reads "N/A".
                billingManager.launchPurchase(monthlySku);
            }
        });

        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.launchPurchase(yearlySku);
            }
        });
    }

    public void onPurchasesUpdated(List<String> skus) {
        // Acts only if the list holds either subscription SKU. An empty list or other SKUs change
        // nothing.
        if (skus.contains("premium_subscription_monthly") || skus.contains("premium_subscription_yearly")) {
            // Storing the flag stops later history queries. Removing the "\n( Try for free )"
            // suffix changes nothing if it is already gone, so repeated calls leave the labels the
            // same.
            prefs.edit().putBoolean("has_already_used_free_trial", true).apply();

            monthlyButton.setText(monthlyButton.getText().replace("\n( Try for free )", ""));
            yearlyButton.setText(yearlyButton.getText().replace("\n( Try for free )", ""));
        }
    }

    /**
     * Within this activity only onCreate calls this, passing an empty token when the helper
     * reports a subscription at start.
     */
    public void onSubscribed(String purchaseToken) {
        // Both borders are cleared first, so on each call at most one button ends up highlighted.
        monthlyButton.setBorderWidth(0);
        yearlyButton.setBorderWidth(0);
        monthlyButton.setBorderColor(0);
        yearlyButton.setBorderColor(0);

        monthlyButton.setText(monthlyButton.getText().replace("\n( Try for free )", ""));
        yearlyButton.setText(yearlyButton.getText().replace("\n( Try for free )", ""));

        prefs.edit().putBoolean("has_already_used_free_trial", true).apply();

        // An empty token skips the delayed WatcherService restart; any other value schedules it
        // 2000 ms later.
        if (!purchaseToken.equals(""))
            startWatcherServiceDelayed();

        // The action bar exists only after setSupportActionBar, which onCreate calls before its
        // own call to this method.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("You're enjoying:");

        // A button gets a green border of width 8 only if the token equals its SKU exactly. The
        // empty token from onCreate matches neither, so no border is drawn.
        if (purchaseToken.equals(monthlySku)) {
            monthlyButton.setBorderColor(Color.GREEN);
            monthlyButton.setBorderWidth(8);
        }

        if (purchaseToken.equals(yearlySku)) {
            yearlyButton.setBorderColor(Color.GREEN);
            yearlyButton.setBorderWidth(8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, so the findViewById calls below find this layout's views.
        setContentView(R.layout.activity_upgrade_to_premium);

        rootView = findViewById(R.id.rootview_upgrade_to_premium);
        context = this;

        // On O and later the light-bar flags make the system icons dark against the light colors
        // set next; OR-ing keeps the existing flags. From Lollipop to below O both bars take
        // colorPrimaryDark, and below Lollipop they are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_Background_Main));
            getWindow().setNavigationBarColor(Color.WHITE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // For example, 1920 px at density 2.625 is about 731 dp, which takes the scrolling branch
        // but stays at or above 600. 2400 px at 2.75 is about 873 dp, which takes the tall branch.
        float dpHeight = outMetrics.heightPixels / density;

        if (dpHeight >= 800) {
            //---- Setup layout for tall displays ----//
            ViewGroup layout = rootView.findViewById(R.id.layout_upgrade_activity_parent);
            // A height of zero with weight 96 lets the parent LinearLayout size this view by
            // weight. The margins are given in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 96.0f);
            params.setMargins(24, 16, 24, 16);
            layout.setLayoutParams(params);


            LinearLayout linearLayout = rootView.findViewById(R.id.layout_buttons);
            // The cast only works if layout_buttons sits directly in a ConstraintLayout; otherwise
            // it throws ClassCastException.
            ViewGroup.MarginLayoutParams buttonsLayoutParams = (ConstraintLayout.LayoutParams)linearLayout.getLayoutParams();
            buttonsLayoutParams.setMargins(8, 0, 8, 16);
            linearLayout.setLayoutParams(buttonsLayoutParams);
        } else {
            //---- Setup layout for smaller device displays ----//
            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            scrollView.setVerticalScrollBarEnabled(false);

            ViewGroup upgradeActivityContent = rootView.findViewById(R.id.layout_upgrade_activity_content);
            View parentLayout = upgradeActivityContent.getChildAt(0);
            // The child must leave its old parent before it joins the ScrollView, because a View
            // can have only one parent and addView would throw.
            upgradeActivityContent.removeView(parentLayout);
            scrollView.addView(parentLayout);
            upgradeActivityContent.addView(scrollView);

            //---- Show scroll indicator ----//
            // Posted so the hint scroll starts after layout, when the ScrollView has its size.
            scrollView.post (new ScrollSequence(scrollView));

            // Below 600 dp the content parent also gets weight 62 and smaller margins than the
            // tall layout.
            if (dpHeight < 600) {
                ViewGroup layout = rootView.findViewById(R.id.layout_upgrade_activity_parent);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 62.0f);
                params.setMargins(16, 8, 16, 8);
                layout.setLayoutParams(params);
            }
        }

        //---- toolbar stuff ----//
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_Background_Main));
        // This must happen before any getSupportActionBar call; onSubscribed at the end of
        // onCreate depends on it.
        setSupportActionBar(toolbar);

        monthlySku = "premium_subscription_monthly";
        yearlySku = "premium_subscription_yearly";

        prefs = getSharedPreferences("guardian_data", MODE_PRIVATE);

        //---- initialize views ----//
        tryForFreeButton = findViewById(R.id.view_try_for_free);
        monthlyButton = findViewById(R.id.button_buy_monthly);
        yearlyButton = findViewById(R.id.button_buy_yearly);
        // Until showPrices replaces these listeners, a tap does something only while the label
        // contains "N/A", and then it shows the no-internet dialog.
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthlyButton.getText().contains("N/A"))
                    showNoInternetDialog();
            }
        });
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearlyButton.getText().contains("N/A"))
                    showNoInternetDialog();
            }
        });

        String intentAction = getIntent().getAction();
        if (intentAction != null) {
            // Only these two actions open the premium dialog; a null or other action skips it.
            // Each action passes its own context string.
            if (intentAction.equals("qs_action_upgrade_to_premium") || intentAction.equals("notification_action_upgrade_to_premium")) {
                String dialogContext = "";
                switch (intentAction) {
                    case "qs_action_upgrade_to_premium": {
                        dialogContext = "Quick settings";
                        break;
                    }

                    case "notification_action_upgrade_to_premium": {
                        dialogContext = "Stopping protection from notification";
                        break;
                    }
                }

                // The first Runnable shows a short Snackbar on the root view; the second closes
                // this activity.
                GuardianUtils.showPremiumDialog(this, dialogContext, new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(rootView, "Choose any option you like!", Snackbar.LENGTH_SHORT).show();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        //---- init billing manager ----//
        billingManager = new AppRatingHelper(this, 5, 15);
        // Created only after the views, SKUs and prefs are set, and initialized before
        // isSubscribed is checked.
        billingManager.initialize();

        if (billingManager.isSubscribed())
            onSubscribed("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes onCreate finished, because billingManager is set only there.
        billingManager.release();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs each time the screen returns to the front, for example after the user comes back
        // from Settings.
        billingManager.refresh();
        setupQuickSettingsCard();

        if (!prefs.contains("has_already_used_free_trial"))
            billingManager.queryPurchaseHistory();
    }

    public void updateButtonVisibility() {
        // When billing is unavailable, GONE hides both buttons and frees their layout space; they
        // come back once it is available.
        monthlyButton.setVisibility(billingManager.isBillingAvailable() ? LinearLayout.VISIBLE : LinearLayout.GONE);
        yearlyButton.setVisibility(billingManager.isBillingAvailable() ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    public void restartWatcherService() {
        // Restarts the service 2 seconds after this call, through the same delayed path
        // onSubscribed uses.
        startWatcherServiceDelayed();
    }
}
