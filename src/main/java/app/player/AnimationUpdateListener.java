/*
 * Adjusts layout on each frame of a ValueAnimator, in one of two modes fixed by the constructor
 * used. Mode 0 grows an ExpandableCell from the animator's float fraction and keeps its corners
 * rounded to half its width. Mode 1 sets the height of an ActiveItemsPanel's background image to
 * the animator's int value. Both modes read the stored animator, not the callback argument, and
 * reuse one params object on every frame.
 */
package app.player;

import android.animation.ValueAnimator;
import android.graphics.Point;

import app.animation.AnimatorCallbackListener;
import app.bridge.config.ActiveItemsPanel;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The listener to continuously adjust the layout during the animation
 *
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator;
    public final ConstraintLayout.LayoutParams params;
    public final Object owner;
    public final int mode;

    public AnimationUpdateListener(AnimatorCallbackListener owner, ValueAnimator animator, ConstraintLayout.LayoutParams params) {
        mode = 0;
        this.owner = owner;
        this.animator = animator;
        this.params = params;
    }

    public AnimationUpdateListener(ActiveItemsPanel owner, ConstraintLayout.LayoutParams params, ValueAnimator animator) {
        mode = 1;
        this.owner = owner;
        this.params = params;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0: {
                AnimatorCallbackListener owner = (AnimatorCallbackListener) this.owner;

                // The stored animator must produce Float values here, or the unboxing cast throws
                // ClassCastException.
                float fraction = (float) animator.getAnimatedValue();
                Point point = ((ExpandableCell) owner.target).screenSize;
                float half = point.x / 2.0F;
                // Width runs from half the screen width at fraction 0 to the full width at
                // fraction 1; e.g. x 1080 and fraction 0.5 give 270 + 540 = 810.
                params.width = (int)(point.x * fraction / 2.0F + half);
                // At fraction 0 the height equals half the screen width, so the cell starts as a
                // square, and the corner radius below makes it a circle. Height grows with the
                // square of the fraction; e.g. 1080 by 1920 at fraction 1 gives 840 * 1920 / 1080
                // + 540, about 2033.
                params.height = (int)((point.y - point.x) * fraction * fraction * point.y / point.x + half);
                ((ExpandableCell) owner.target).setLayoutParams(params);
                ((ExpandableCell) owner.target).backgroundDrawable.setCornerRadius((float) params.width / 2.0F);
                break;
            }
            default: {
                ActiveItemsPanel panel = (ActiveItemsPanel) owner;

                int height = (int) animator.getAnimatedValue();
                params.height = height;
                panel.backgroundImageView.setLayoutParams(params);
                break;
            }
        }
    }
}
