package com.dalvovik.guardian.activities;

import android.animation.ObjectAnimator;
import android.widget.ScrollView;

/**
 * Animates the scroll back to the ScrollView's top coordinate over 1000 ms, ending the hint.
 */
class ScrollToTop implements Runnable
    {
        final ScrollSequence sequence;
        ScrollToTop(ScrollSequence sequence) {
            super();
            this.sequence = sequence;
        }

        @Override
        public void run() {
            ScrollView scrollView = sequence.scrollView;
            // getTop is the view's top in parent coordinates, used here as the target scroll
            // offset.
            ObjectAnimator.ofInt(scrollView, "scrollY", new int[] {
                scrollView.getTop()
            }).setDuration(1000).start();
        }
    }
