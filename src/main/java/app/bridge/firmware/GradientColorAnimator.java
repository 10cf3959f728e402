/*
 * Animates a gradient from one set of colors to another: each frame blends every start color with
 * the end color at the same index by the animated fraction, sets the result on the drawable and
 * redraws the panel's header.
 */
package app.bridge.firmware;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import androidx.core.graphics.ColorUtils;

public final class GradientColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final GradientPanel fragment;
    public final int[] startColors;
    public final int[] endColors;
    public final GradientDrawable background;

    @Override
    public final void onAnimationUpdate(ValueAnimator transition) {
        float p = transition.getAnimatedFraction();
        // Null start colors turn each frame into a no-op; otherwise endColors must be at least as
        // long as startColors.
        if (this.startColors == null) {
            return;
        }
        int[] newColors = new int[this.startColors.length];
        for (int i = 0; i < this.startColors.length; ++i) {
            newColors[i] = ColorUtils.blendARGB(this.startColors[i], this.endColors[i], p);
        }
        this.background.setColors(newColors);
        this.fragment.headerView.invalidate();
    }

    public GradientColorAnimator(GradientPanel fragment, int[] fromColor, int[] toColor, GradientDrawable background) {
        this.fragment = fragment;
        this.startColors = fromColor;
        this.endColors = toColor;
        this.background = background;
    }
}
