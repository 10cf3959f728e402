/*
 * Drives one vertical-bias animation of a label on the main page.
 */
package app.header;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.player.AutoSizeLabel;

public final class ItemLayoutAnimator implements ValueAnimator.AnimatorUpdateListener
{
    public final MainPageFragment fragment;
    public final ConstraintLayout.LayoutParams layoutParams;
    public final int index;

    public ItemLayoutAnimator(MainPageFragment fragment, ConstraintLayout.LayoutParams layoutParams, int index)
    {
        this.fragment = fragment;
        this.layoutParams = layoutParams;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        MainPageFragment fragment = this.fragment;
        int index = this.index;
        // Reads the value from the fragment's animator list at this index, not from the animation
        // argument. That list entry must exist and produce Float values, and carFields must hold
        // an AutoSizeLabel at the same index.
        float bias = (Float) ((ValueAnimator) fragment.itemAnimators.get(index)).getAnimatedValue();
        // The shared params object is changed in place and then reassigned, so the label is laid
        // out again each frame.
        layoutParams.verticalBias = bias;
        ((AutoSizeLabel) fragment.carFields.get(index)).setLayoutParams(layoutParams);
    }
}
