package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.AnimationEndListener2;
import app.player.AnimationUpdateListener;
import app.player.ExpandableCell;

/**
 * The app's animator end listeners, merged into one class: target is the animated view, payload
 * the follow-up that runs when the animation ends.
 */
public final class AnimatorCallbackListener extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;
    public final Object payload;

    public AnimatorCallbackListener(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        switch (this.kind) {
            case 2: {
                // The splash has played to its stop point: the screen-sized cell shrinks to a
                // circle half the screen wide, then AnimationEndListener2 scales its content the
                // same way and runs the payload, which ends the splash.
                ExpandableCell cell = (ExpandableCell) this.target;
                cell.animating = false;
                int circle = cell.screenSize.x / 2;
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(cell.screenSize.x, cell.screenSize.y);
                params.topToTop = 0;
                params.bottomToBottom = 0;
                params.leftToLeft = 0;
                params.rightToRight = 0;
                ConstraintLayout.LayoutParams startParams = new ConstraintLayout.LayoutParams(params);
                startParams.width = circle;
                startParams.height = circle;
                ConstraintLayout.LayoutParams endParams = new ConstraintLayout.LayoutParams(params);
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                animator.addUpdateListener(new AnimationUpdateListener(this, animator, params));
                animator.addListener(new AnimationEndListener2(this, startParams, endParams, 1.0f));
                animator.setDuration(500L);
                animator.start();
                return;
            }
            default:
                // Expanding panel (3), chart intro (4), arc sweep (5), update progress (6) and the
                // licence page layout (8) run their follow-up, if any.
                if (this.payload != null) {
                    ((Runnable) this.payload).run();
                }
                return;
        }
    }
}
