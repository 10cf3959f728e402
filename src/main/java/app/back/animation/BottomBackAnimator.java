/*
 * Shrinks a bottom-anchored container as a back gesture progresses, and builds the animation that
 * restores it. applyProgress eases the progress and turns fixed pixel distances into scale
 * fractions of the current size. It then scales the view from its bottom edge and gives each
 * direct child a compensating vertical scale. createScaleAnimator later animates the view and
 * those children back to scale 1.
 */
package app.back.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;
import androidx.annotation.NonNull;

import com.privobex.bridge.R;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class BottomBackAnimator extends BackAnimatorBase {

    /**
     * Maximum shrink in pixels along each axis, read once from dimension resources.
     */
    public final float maxScaleYDistance;
    public final float maxScaleXDistance;

    public BottomBackAnimator(@NonNull View view) {
        super(view);
        Resources res = view.getResources();
        maxScaleYDistance =
                res.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
        maxScaleXDistance =
                res.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
    }

    /**
     * Applies progress to the view and <em>all of its children</em>.
     */
    public final void applyProgress(float progress) {
        float fractionProgress = interpolator.getInterpolation(progress);
        float width = view.getWidth();
        float height = view.getHeight();
        // Before layout the size is zero. Skipping that case avoids dividing by zero and leaves
        // the scale untouched.
        if (width > 0 && height > 0) {
            // A distance becomes a fraction of the size; for example, 48 px on a 480 px wide view
            // gives 0.1.
            float xScale = maxScaleXDistance / width;
            float yScale = maxScaleYDistance / height;
            float xProgress = m_2.e(xScale, 0.0F, fractionProgress, 0.0F);
            float yProgress = m_2.e(yScale, 0.0F, fractionProgress, 0.0F);
            float scaleX = 1 - xProgress;
            float scaleY = 1 - yProgress;
            view.setScaleX(scaleX);
            // A pivot at the bottom edge keeps the bottom fixed, so the view shrinks toward it.
            view.setPivotY(height);
            view.setScaleY(scaleY);

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    // Counteract the parent's scale so the child's height doesn't change.
                    child.setPivotY(-child.getTop());
                    // Multiplied by the parent's scaleY, the child's net vertical scale equals
                    // scaleX. For example, scaleX 0.9 and scaleY 0.95 give a child scale of about
                    // 0.947 and a net scale of 0.9. A zero scaleY falls back to 1.
                    child.setScaleY(scaleY != 0 ? scaleX / scaleY : 1);
                }
            }
        }
    }

    /**
     * Creates an animator that restores this view as well as all its children to their original size.
     */
    @NonNull
    public final AnimatorSet createScaleAnimator() {
        // No duration is set here, so the caller must set one if the default is not wanted.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f);
        set.playTogether(scaleX, scaleY);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Only SCALE_Y is animated for children because applyProgress changes only their
                // vertical scale.
                ObjectAnimator scaleYChild = ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1f);
                // Each playTogether call adds an animator with no ordering constraint, so all
                // animators start at the same time.
                set.playTogether(scaleYChild);
            }
        }

        set.setInterpolator(new FastOutSlowInInterpolator());
        return set;
    }
}
