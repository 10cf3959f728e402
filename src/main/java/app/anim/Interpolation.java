/*
 * Holds shared interpolator instances and two static helpers that map an animation fraction onto a
 * value range; the helpers keep no state between calls.
 */
package app.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.activity.m_2;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class Interpolation {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator interpolatorB = new FastOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator interpolatorC = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator interpolatorD = new LinearOutSlowInInterpolator();

    static {
        new DecelerateInterpolator();
    }

    // Interpolates between the two values over the [startFraction, endFraction] range, clamped at both ends.
    public static float clampedLerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        // Equal start and end fractions never divide by zero, because the first two tests already
        // return startValue or endValue. Example: range 0.2 to 0.6 with fraction 0.4 passes the
        // local fraction 0.5 to m_2.e, while fraction 0.1 returns startValue.
        return fraction <= startFraction ? startValue : fraction >= endFraction ? endValue : m_2.e(endValue, startValue, (fraction - startFraction) / (endFraction - startFraction), startValue);
    }

    /**
     * Rounds the scaled span and then adds start: fraction 0.5 from 10 to 20 gives 15. Fractions
     * outside 0 to 1 are not clamped, so 1.5 gives 25.
     */
    public static int lerpRound(float fraction, int start, int end) {
        return Math.round(fraction * (end - start)) + start;
    }
}
