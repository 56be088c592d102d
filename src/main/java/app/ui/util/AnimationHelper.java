/*
 * Provides shared animation helpers. It has a fast-out-slow-in interpolator that is created once
 * and reused, and a one-call shake animation for any view.
 */
package app.ui.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.ui.R;

public class AnimationHelper {
    private static Interpolator interpolator;

    public static Interpolator getInterpolator(Context context) {
        // Created lazily and cached in a static field for all callers. It uses the platform
        // interpolator on Lollipop and later, and the androidx equivalent before that.
        if (interpolator == null) {
            interpolator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in)
                    : new FastOutSlowInInterpolator();
        }
        return interpolator;
    }

    public static void shakeView(Context context, View v) {
        // The shake animation is loaded afresh on each call, so each view gets its own instance.
        Animation animShake = AnimationUtils.loadAnimation(context, R.anim.shake);
        v.startAnimation(animShake);
    }
}
