package com.dalvovik.guardian.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dalvovik.guardian.R;

import java.util.ArrayList;

/**
 * The 3 by 3 pad of dots that PatternInputActivity and AlertActivity share. The user taps the dots
 * in order; each tapped dot shows its place in the pattern, and a dot already in the pattern is
 * ignored. The layout holding the pad must have the nine dot buttons and the clear button below.
 * A pattern is written as the dot indices (0 to 8, row by row) joined by commas, e.g. "0,1,2,5",
 * which is how shared_preferences_data_pattern stores it.
 */
public class PatternPad {

    private static final int[] DOT_IDS = {
            R.id.button_pattern_dot_0, R.id.button_pattern_dot_1, R.id.button_pattern_dot_2,
            R.id.button_pattern_dot_3, R.id.button_pattern_dot_4, R.id.button_pattern_dot_5,
            R.id.button_pattern_dot_6, R.id.button_pattern_dot_7, R.id.button_pattern_dot_8
    };

    /**
     * Same order as DOT_IDS, so a dot's array position is its index in the pattern string.
     */
    private final Button[] dots = new Button[DOT_IDS.length];

    /**
     * Indices of the tapped dots, in tap order.
     */
    private final ArrayList<Integer> pattern = new ArrayList<>();

    public PatternPad(Activity activity) {

        for (int i = 0; i < DOT_IDS.length; i++) {
            final int index = i;
            // A layout without one of the dots fails here, when the listener is set on null.
            dots[i] = activity.findViewById(DOT_IDS[i]);
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each dot counts at most once, so a pattern has 0 to 9 dots.
                    if (!pattern.contains(index)) {
                        pattern.add(index);
                        // e.g. tapping dot 4 and then dot 0 labels them 1 and 2.
                        dots[index].setText(String.valueOf(pattern.size()));
                    }
                }
            });
        }

        activity.findViewById(R.id.button_pattern_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

    }

    /**
     * Number of dots in the pattern drawn so far.
     */
    public int size() {
        return pattern.size();
    }

    /**
     * The pattern drawn so far, e.g. "0,1,2,5"; empty when nothing is drawn.
     */
    public String getPattern() {
        // e.g. taps on 0, 1, 2 and 5 give "0,1,2,5", the same form that is compared against the
        // saved pattern.
        return TextUtils.join(",", pattern);
    }

    public void clear() {
        // Clears the labels as well, so the next tap is numbered 1.
        pattern.clear();
        for (Button dot : dots) {
            dot.setText("");
        }
    }

}
