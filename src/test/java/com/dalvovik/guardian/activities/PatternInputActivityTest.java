/*
 * Drives PatternInputActivity under Robolectric by clicking dot buttons and the submit button,
 * then checks the on-screen message, whether the activity is finishing, and the pattern string
 * kept in the guardian_data preferences. Each test opens the screen with an intent action, either
 * enter_new_pattern or change_pattern, and draws patterns one after another. A new pattern is
 * drawn twice to confirm it, while a change first needs the current pattern. The assertions show
 * the stored form as dot indexes joined by commas: dots 0, 1, 2, 5 are saved as "0,1,2,5".
 */
package com.dalvovik.guardian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dalvovik.guardian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatternInputActivityTest {

    /**
     * Index i holds the button of dot i, so draw can take plain dot numbers from 0 to 8; a number
     * outside that range throws ArrayIndexOutOfBoundsException.
     */
    static final int[] DOTS = {R.id.button_pattern_dot_0, R.id.button_pattern_dot_1,
            R.id.button_pattern_dot_2, R.id.button_pattern_dot_3, R.id.button_pattern_dot_4,
            R.id.button_pattern_dot_5, R.id.button_pattern_dot_6, R.id.button_pattern_dot_7,
            R.id.button_pattern_dot_8};

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);

    /**
     * Clicks the dots in the given order and then submit, so each call is one complete attempt; it
     * is static and package-visible, so tests in the same package can call it too.
     */
    static void draw(Activity activity, int... dots) {
        for (int dot : dots) {
            activity.findViewById(DOTS[dot]).performClick();
        }
        activity.findViewById(R.id.button_pattern_submit).performClick();
    }

    /**
     * setup runs create, start, resume and visible, and the action given here selects which flow
     * the screen follows.
     */
    private Activity open(String action) {
        return Robolectric.buildActivity(PatternInputActivity.class,
                new Intent(context, PatternInputActivity.class).setAction(action)).setup().get();
    }

    private String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView_pattern_input_message)).getText().toString();
    }

    /**
     * Falls back to "" when the key is absent, which is what the tests compare against to show
     * that nothing was stored.
     */
    private String saved() {
        return prefs.getString("shared_preferences_data_pattern", "");
    }

    @Test
    public void tooShortPatternSaysSo() {
        Activity activity = open("enter_new_pattern");
        draw(activity, 0, 1, 2);
        assertTrue(message(activity).contains("at least 4"));
        // A second short attempt must be refused again rather than taken as a confirmation, so the
        // screen stays open.
        draw(activity, 0, 1, 2);
        assertFalse(activity.isFinishing());
        assertEquals("", saved());
    }

    @Test
    public void mismatchedConfirmationSaysSo() {
        Activity activity = open("enter_new_pattern");
        draw(activity, 0, 1, 2, 5);
        // The confirmation differs only in its last dot, 5 against 4, which is enough to be
        // rejected.
        draw(activity, 0, 1, 2, 4);
        assertTrue(message(activity).contains("don't match"));
        assertFalse(activity.isFinishing());
        assertEquals("", saved());
    }

    @Test
    public void wrongCurrentPatternSaysSo() {
        // Seeds a current pattern as if one had been saved earlier, so that the change flow has
        // something to check against.
        prefs.edit().putString("shared_preferences_data_pattern", "0,1,2,5").commit();
        Activity activity = open("change_pattern");
        draw(activity, 8, 7, 6, 3);
        assertTrue(message(activity).contains("Wrong pattern"));
        // Repeated wrong attempts must still leave the saved pattern unchanged.
        draw(activity, 8, 7, 6, 3);
        draw(activity, 8, 7, 6, 3);
        assertEquals("0,1,2,5", saved());
    }

    @Test
    public void goodPatternIsSavedAndNeededForTheNextChange() {
        Activity activity = open("enter_new_pattern");
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals("Pattern saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0,1,2,5", saved());

        // Reopens the screen in change mode: the pattern saved just above is drawn first as the
        // current one, then the new pattern is drawn twice.
        activity = open("change_pattern");
        draw(activity, 0, 1, 2, 5);
        draw(activity, 6, 4, 2, 1);
        draw(activity, 6, 4, 2, 1);
        assertTrue(activity.isFinishing());
        assertEquals("6,4,2,1", saved());
    }
}
