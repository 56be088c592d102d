// Stand-in for Play services' interstitial ad (not served here): no network, a plain placeholder.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The ad unit id is ignored in this stub, while the Play services InterstitialAd keeps it and
     * throws if loadAd runs before one is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    // Loads at once.
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // Whether an ad is loaded.
    public boolean b() {
        return loaded;
    }

    // Shows a full-screen placeholder if an ad is loaded; closing it calls the listener's a().
    public void c() {
        if (!loaded) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        box.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        box.addView(close);
        dialog.setContentView(box);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
        dialog.show();
        loaded = false;
        if (listener != null) {
            listener.e();
        }
    }
}
