package app.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.activity.m_2;

import v0.a_2;
import v0.b_2;
import v0.c_2;

/**
 * Holds shared interpolator instances so callers reuse them instead of allocating one per
 * animation.
 */
public abstract class Interpolation {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final b_2 interpolatorB = new b_2();
    public static final a_2 interpolatorC = new a_2();
    public static final c_2 interpolatorD = new c_2();

    static {
        new DecelerateInterpolator();
    }

    // Interpolates between the two values over the [startFraction, endFraction] range, clamped at both ends.
    public static float clampedLerp(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        return fraction <= startFraction ? startValue : fraction >= endFraction ? endValue : m_2.e(endValue, startValue, (fraction - startFraction) / (endFraction - startFraction), startValue);
    }

    /**
     * Rounds the scaled span, then adds start; e.g. fraction 0.25, start 10, end 30 gives round(5)
     * + 10 = 15.
     */
    public static int lerpRound(float fraction, int start, int end) {
        return Math.round(fraction * (end - start)) + start;
    }
}
