/*
 * Runs a scroll hint on a ScrollView: it scrolls to the bottom at 1000 ms and back to the top at
 * 3000 ms.
 */
package com.dalvovik.guardian.activities;

import android.os.Handler;
import android.widget.ScrollView;

class ScrollSequence implements Runnable {
    final ScrollView scrollView;

    ScrollSequence(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new ScrollToBottom(this), 1000);
        new Handler().postDelayed(new ScrollToTop(this), 3000);
    }
}
