/*
 * When an animation ends, puts the owner's ExpandableCell back on the start layout params with a
 * 500 ms fade transition. It then scales the cell's content view over 500 ms. When that scale
 * finishes, it runs g() on the listener's payload through an ActionRunnable.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.b0_2;

import app.animation.AnimatorCallbackListener;
import app.inputlayout.ViewUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Restores the cell's layout when the animation ends and scales its content view.
 */
public final class AnimationEndListener2 extends AnimatorListenerAdapter {
    public final ConstraintLayout.LayoutParams startParams;
    public final ConstraintLayout.LayoutParams endParams;
    public final AnimatorCallbackListener owner;
    public final float scale;

    public AnimationEndListener2(AnimatorCallbackListener owner, ConstraintLayout.LayoutParams startParams, ConstraintLayout.LayoutParams endParams, float scale) {
        super();
        this.owner = owner;
        this.startParams = startParams;
        this.endParams = endParams;
        this.scale = scale;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        ((ExpandableCell) owner.target).setLayoutParams(startParams);
        ViewUtils.beginFadeTransition(((ExpandableCell) owner.target), 500, null);

        // Ratio of start width to end width, times the given factor; e.g. start 200, end 400 and
        // factor 1.5 give 0.75. The numerator is cast to float first, so the division is not an
        // integer division.
        float scale = (float) startParams.width / endParams.width * this.scale;

        ((ExpandableCell) owner.target)
                .contentView
                .animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(500)
                .withEndAction(new ActionRunnable((b0_2) owner.payload, 1)).start();
    }
}
