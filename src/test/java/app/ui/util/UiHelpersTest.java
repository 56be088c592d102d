/*
 * Robolectric tests for two UI helpers: a long-click tooltip that turns a view's content
 * description into a toast, and a shake animation. Each test builds a view on the activity, runs
 * the helper and checks either the toast shadow or the view's current animation.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void longClickShowsTheDescriptionAsToast() {
        Button button = new Button(activity);
        activity.setContentView(button);
        button.setContentDescription("Start protection");
        LongClickTooltip.installTooltip(button);

        assertTrue(button.performLongClick());
        assertEquals("Start protection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDescriptionShowsNoToast() {
        Button button = new Button(activity);
        activity.setContentView(button);
        button.setContentDescription("");
        LongClickTooltip.installTooltip(button);

        // An empty description leaves the long click unhandled, so performLongClick reports false
        // and no toast is ever created.
        assertFalse(button.performLongClick());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shakeStartsTheShakeAnimation() {
        View view = new View(activity);
        AnimationHelper.shakeView(activity, view);

        // Durations are compared rather than Animation objects because loadAnimation inflates a
        // new instance on each call. A matching duration shows the view is running the shake
        // resource.
        assertEquals(AnimationUtils.loadAnimation(activity, app.ui.R.anim.shake).getDuration(), view.getAnimation().getDuration());
    }
}
