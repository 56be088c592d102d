package store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stands in for the app store's billing service. Its catalogue holds the two subscriptions and
 * their prices; it holds no purchases and answers every purchase unpaid. Answers are posted to
 * the main Looper, as a real store's arrive later. Only a test's own {@link #addPurchase} gives
 * it a purchase, kept in its own preferences file (Robolectric clears it between tests).
 */
public class Store {

    /** An answer from the store, delivered on the main thread. */
    public interface Answer<T> {
        void on(T result);
    }

    private static final String FILE = "store_stand_in";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public Store(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect(Answer<Boolean> answer) {
        connected = true;
        post(answer, true);
    }

    /** Answers still on their way are dropped. */
    public void disconnect() {
        connected = false;
    }

    public void queryPrices(Answer<Map<String, String>> answer) {
        Map<String, String> prices = new HashMap<>();
        prices.put("premium_subscription_monthly", "$1.00");
        prices.put("premium_subscription_yearly", "$10.00");
        post(answer, prices);
    }

    /** The subscriptions held now. */
    public void queryHeld(Answer<List<String>> answer) {
        post(answer, purchases());
    }

    /** Every SKU ever bought. */
    public void queryHistory(Answer<List<String>> answer) {
        // Gives the same list as queryHeld; nothing here expires or is cancelled.
        post(answer, purchases());
    }

    /** The purchase flow; it always ends unpaid, answering null. */
    public void purchase(String sku, Answer<String> answer) {
        post(answer, null);
    }

    /** For tests only: the store now holds a purchase of sku. The app never calls this. */
    public static void addPurchase(Context context, String sku) {
        SharedPreferences file = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        TreeSet<String> skus = new TreeSet<>(file.getStringSet("purchases", new TreeSet<String>()));
        skus.add(sku);
        file.edit().putStringSet("purchases", skus).commit();
    }

    private List<String> purchases() {
        return new ArrayList<>(new TreeSet<>(context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getStringSet("purchases", new TreeSet<String>())));
    }

    private <T> void post(final Answer<T> answer, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected)
                    answer.on(result);
            }
        });
    }
}
