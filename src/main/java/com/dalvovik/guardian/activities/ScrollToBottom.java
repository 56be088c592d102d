/*
 * Animates the shared ScrollView's scrollY to the view's bottom coordinate over 2000 ms, ending
 * just as ScrollSequence starts the scroll back to the top.
 */
package com.dalvovik.guardian.activities;

import android.animation.ObjectAnimator;
import android.widget.ScrollView;

class ScrollToBottom implements Runnable
    {
        final ScrollSequence sequence;

        ScrollToBottom(ScrollSequence sequence) {
            this.sequence = sequence;
        }

        @Override
        public void run() {
            ScrollView scrollView = sequence.scrollView;
            ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.getBottom()).setDuration(2000).start();
        }
    }
