package com.dalvovik.guardian.activities;

import android.animation.ObjectAnimator;
import android.widget.ScrollView;

/**
 * Animates the scroll back to the top over 1000 ms, ending the hint.
 */
class ScrollToTop implements Runnable
    {
        final ScrollSequence sequence;
        ScrollToTop(ScrollSequence sequence) {
            this.sequence = sequence;
        }

        @Override
        public void run() {
            ScrollView scrollView = sequence.scrollView;
            ObjectAnimator.ofInt(scrollView, "scrollY", 0).setDuration(1000).start();
        }
    }
