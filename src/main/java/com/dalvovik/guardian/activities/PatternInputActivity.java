/*
 * Walks the user through setting the owner's pattern as a small state machine kept in step. Each
 * submit reads the PatternPad, clears it, then acts on the current step. STEP_CURRENT checks the
 * old pattern, STEP_NEW takes a long enough drawing, and STEP_CONFIRM saves that drawing only if
 * it is drawn the same way again.
 */
package com.dalvovik.guardian.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.PatternPad;

/**
 * Creates or changes the owner's pattern, saved as shared_preferences_data_pattern.
 * "enter_new_pattern": draw a new pattern of at least 4 dots, then draw it again to confirm.
 * "change_pattern": draw the current pattern first, then as above.
 */
public class PatternInputActivity extends AppCompatActivity {

    /**
     * Counted in dots, so "0,1,2" (3 dots) is refused and "0,1,2,5" (4 dots) accepted.
     */
    private static final int MIN_DOTS = 4;

    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    SharedPreferences prefs;
    PatternPad pad;
    TextView messageTextView;

    /**
     * Always set in onCreate before the first submit, either to STEP_CURRENT or through
     * askForNewPattern.
     */
    private int step;

    /**
     * The new pattern as first drawn, waiting for its confirmation.
     */
    private String newPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_input);

        prefs = getSharedPreferences("guardian_data", MODE_PRIVATE);
        pad = new PatternPad(this);
        messageTextView = findViewById(R.id.textView_pattern_input_message);

        // With no pattern saved yet there is nothing to check, so a change starts at the new one.
        final String currentPattern = prefs.getString("shared_preferences_data_pattern", "");
        if ("change_pattern".equals(getIntent().getAction()) && !TextUtils.isEmpty(currentPattern)) {
            step = STEP_CURRENT;
            messageTextView.setText("Draw your current pattern");
        } else {
            askForNewPattern("");
        }

        findViewById(R.id.button_pattern_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read before clear, which empties the pad's list and would turn
                // them into "" and 0.
                String drawn = pad.getPattern();
                int dotCount = pad.size();
                pad.clear();

                if (step == STEP_CURRENT) {
                    // Compared with the value read in onCreate; a wrong drawing keeps the step, so
                    // the user may retry as often as needed.
                    if (drawn.equals(currentPattern)) {
                        askForNewPattern("");
                    } else {
                        messageTextView.setText("Wrong pattern, try again");
                    }

                } else if (step == STEP_NEW) {
                    if (dotCount < MIN_DOTS) {
                        messageTextView.setText("Too short: connect at least " + MIN_DOTS + " dots");
                    } else {
                        newPattern = drawn;
                        step = STEP_CONFIRM;
                        messageTextView.setText("Draw the pattern again to confirm");
                    }

                } else if (drawn.equals(newPattern)) {
                    // Only this branch writes the pattern, so leaving the screen at any earlier
                    // step keeps the old one.
                    prefs.edit().putString("shared_preferences_data_pattern", drawn).apply();
                    Toast.makeText(PatternInputActivity.this, "Pattern saved", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    // A mismatch drops the first drawing and goes back to STEP_NEW instead of
                    // asking for the confirmation again.
                    askForNewPattern("Patterns don't match, start over.\n");
                }
            }
        });
    }

    private void askForNewPattern(String prefix) {
        step = STEP_NEW;
        // Cleared so a leftover first drawing from a failed round can never be confirmed.
        newPattern = null;
        messageTextView.setText(prefix + "Draw a new pattern of at least " + MIN_DOTS + " dots");
    }

}
