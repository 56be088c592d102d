package com.dalvovik.guardian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dalvovik.guardian.R;
import com.dalvovik.guardian.activities.MainActivity;

import java.util.Date;

/**
 * Manager for displaying advertisement through Google AdMob.
 */
public class InterstitialAdManager {

    /**
     * Number of shouldShowAd calls per shown ad; skips are counted up to adFrequency - 1.
     */
    private static int adFrequency;

    private static int adIntervalMinutes;

    private static InterstitialAd interstitialAd;

    /**
     * Every public method below checks this; without init, preferences and interstitialAd are
     * null.
     */
    private static boolean initialized;

    /**
     * Never assigned in this class, so it stays false and the production ad unit is always used.
     */
    private static boolean testMode;

    private static SharedPreferences preferences;


    /**
     * Initializes the Interstitial Ad Manager with the passed activity context.
     * Also defines AdMob ad IDs and listeners.
     *
     * @param activity        The context to init the ad manager with
     * @param desiredFrequency The frequency of ads desired
     * @param adInterval      The minutes after which an ad may be shown again
     */
    public static void init(final Activity activity, final int desiredFrequency, int adInterval) {


        /**
         *  Define class fields and load preferences
         */
        initialized = true;
        // With desiredFrequency 3, an ad is allowed once the stored skip count reaches 2.
        adFrequency = desiredFrequency;
        adIntervalMinutes = adInterval;

        // Impression time and skip count live in this file, so they survive restarts.
        preferences = activity.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);


        /**
         * Prepare and init advert
         */
        MobileAds.initialize(activity, activity.getResources().getString(R.string.ADS_ADMOB_APP_ID));

        // The first ad is requested immediately so it is likely loaded by the time showAd runs.
        interstitialAd = new InterstitialAd(activity);

        if (testMode) {

            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.ADS_TEST_INTERSTITIAL_AD_ID));

        } else {

            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.ADS_MASTER_POWER_INTERSTITIAL_AD_ID));

        }

        // Define the ad's requirement - i.e. none
        interstitialAd.loadAd(new AdRequest.Builder().build());


        /**
         * Set callback actions
         */
        interstitialAd.setAdListener(new AdListener() {


            // After an ad closes, the next is loaded at once, because an interstitial can only be
            // shown once per load.
            @Override
            public void a() {
                super.a();


                /**
                 * Load a new ad after the last one was closed
                 */
                interstitialAd.loadAd(new AdRequest.Builder().build());


                /**
                 * Store when the last ad was shown
                 */
                preferences.edit().putLong("shared_preferences_ads_last_ad_impression_time", new Date().getTime()).apply();


                /*
                 * Reset skip count
                 */
                preferences.edit().putInt("shared_preferences_ads_skip_number", 0).apply();


                /*
                  Upsell premium if current activity is main activity
                 */
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showPremiumUpsell();
                }


            }

            // Both callbacks record the impression time and reset skips, so either one restarts
            // the throttling window.
            @Override
            public void e() {

                Toast.makeText(activity, "Suggested for you", Toast.LENGTH_SHORT).show();


                /**
                 * Store when the ad was last shown
                 */
                preferences.edit().putLong("shared_preferences_ads_last_ad_impression_time", new Date().getTime()).apply();


                /*
                 * Reset skip count
                 */
                preferences.edit().putInt("shared_preferences_ads_skip_number", 0).apply();

            }
        });

    }


    /**
     * Whether the manager has been initialized or not
     */
    public static boolean isInitialized() {
        // Stays true for the process lifetime once init has run.
        return initialized;
    }


    /**
     * Decides if we're able to advertise or not. Uses the real-time timestamp to see if the
     * desired delay between ads has passed. Does the same with the skip count.
     */
    public static boolean shouldShowAd() {

        // Only do this if init(...) has been run
        if (initialized) {


            /**
             * Get timestamps for the current time and the previous ad time
             */
            final long currentTimestamp = new Date().getTime();
            // Zero means no ad was ever recorded, which disables the time rule so only the skip
            // count can allow the first ad.
            final long previousTimestamp = preferences.getLong("shared_preferences_ads_last_ad_impression_time", 0);


            /*
              If we've hit either time/skips frequency pair, then show the ad; else, update the skip number
             */
            if ((previousTimestamp != 0 && currentTimestamp - previousTimestamp > adIntervalMinutes * 60 * 1000)
                    || preferences.getInt("shared_preferences_ads_skip_number", 0) >= adFrequency - 1) {

                // A true result does not reset the skip count; that happens only in the ad
                // listener callbacks.
                return true;

            } else {

                // Each refusal counts as a skip; e.g. with adFrequency 3, counts 0 and 1 return
                // false and count 2 returns true.
                preferences.edit().putInt("shared_preferences_ads_skip_number", preferences.getInt("shared_preferences_ads_skip_number", 0) + 1).apply();
                return false;

            }

        }


        // Before init, ads are never shown and no skips are counted.
        return false;

    }


    /**
     * Shows the ad if it has been loaded. Otherwise, does nothing.
     */
    public static void showAd() {

        // Only do this if init(...) has been run
        if (initialized) {
            // A Handler created here binds to the calling thread's Looper, so this must be called
            // from a thread that has one, normally the UI thread; the ad is shown 999 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ad is shown only if one has finished loading; otherwise the call does
                    // nothing and no skip is counted.
                    if (interstitialAd.b()) {
                        interstitialAd.c();
                    }
                }
            }, 999);
        }

    }

}
