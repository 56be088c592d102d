package com.dalvovik.guardian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dalvovik.guardian.activities.UpgradeToPremiumActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.Store;

/**
 * Billing manager of the upgrade page: talks to the store and calls the page back. It alone
 * writes "is_premium_mode_enabled", from the store's answer about held subscriptions.
 */
public class AppRatingHelper {
    private final UpgradeToPremiumActivity activity;
    private final int maxRetries;
    private final int retryDelaySeconds;
    private final SharedPreferences prefs;
    private final Store store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Failed connects so far. It is never reset, so the helper's whole lifetime gets maxRetries
     * retries.
     */
    private int retries;
    private boolean connected;

    /**
     * @param maxRetries        How often to try connecting again after a failed connection
     * @param retryDelaySeconds Seconds to wait before each new try
     */
    public AppRatingHelper(UpgradeToPremiumActivity activity, int maxRetries, int retryDelaySeconds) {
        this.activity = activity;
        this.maxRetries = maxRetries;
        this.retryDelaySeconds = retryDelaySeconds;
        prefs = activity.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
        store = new Store(activity);
    }

    /**
     * Connects to the store; once connected, shows the prices and reads held subscriptions.
     */
    public void initialize() {
        store.connect(new Store.Answer<Boolean>() {
            @Override
            public void on(Boolean ok) {
                if (!ok) {
                    // e.g. maxRetries 3 allows up to 4 connect attempts in all.
                    if (retries++ < maxRetries)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initialize();
                            }
                        }, retryDelaySeconds * 1000L);
                    return;
                }
                connected = true;
                store.queryPrices(new Store.Answer<Map<String, String>>() {
                    @Override
                    public void on(Map<String, String> prices) {
                        // The page gets a copy of the price map.
                        activity.showPrices(new HashMap<>(prices));
                        activity.updateButtonVisibility();
                    }
                });
                // Held subscriptions are read right after connecting, alongside the prices.
                readHeld();
            }
        });
    }

    /**
     * The premium state last read from the store.
     */
    public boolean isSubscribed() {
        return prefs.getBoolean("is_premium_mode_enabled", false);
    }

    public void queryPurchaseHistory() {
        if (!connected)
            return;
        store.queryHistory(new Store.Answer<List<String>>() {
            @Override
            public void on(List<String> skus) {
                activity.onPurchasesUpdated(skus);
            }
        });
    }

    /**
     * A completed purchase turns premium on; an unpaid one changes nothing.
     */
    public void launchPurchase(final String sku) {
        if (!connected)
            return;
        store.purchase(sku, new Store.Answer<String>() {
            @Override
            public void on(String bought) {
                // null means no completed purchase, and the saved state is left as it was.
                if (bought == null)
                    return;
                prefs.edit().putBoolean("is_premium_mode_enabled", true).apply();
                activity.onSubscribed(bought);
            }
        });
    }

    /**
     * Reads held subscriptions again; premium state follows them.
     */
    public void refresh() {
        if (connected)
            readHeld();
    }

    public void release() {
        connected = false;
        // Drops any pending retry, so initialize does not run after release.
        handler.removeCallbacksAndMessages(null);
        store.disconnect();
    }

    public boolean isBillingAvailable() {
        return connected;
    }

    /**
     * Saves whether a subscription is held. onSubscribed (which restarts the watcher itself)
     * reports one only when it is new: the page styles one already known by itself.
     */
    private void readHeld() {
        store.queryHeld(new Store.Answer<List<String>>() {
            @Override
            public void on(List<String> held) {
                // Any held subscription counts as premium.
                boolean premium = !held.isEmpty();
                // Compared before the write, since isSubscribed reads the same key.
                boolean changed = premium != isSubscribed();
                prefs.edit().putBoolean("is_premium_mode_enabled", premium).apply();

                // Nothing is called back when the state is unchanged; on a new subscription, the
                // first held sku is reported.
                if (premium && changed)
                    activity.onSubscribed(held.get(0));
                else if (changed)
                    activity.restartWatcherService();
            }
        });
    }
}
