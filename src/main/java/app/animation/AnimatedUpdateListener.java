package app.animation;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.ExpandablePanel;
import app.player.RangeSliderView;

/**
 * The app's layout-param update listeners, merged into one class: each animated value is written
 * into a ConstraintLayout.LayoutParams and applied to its view. kind picks which field and view.
 */
public final class AnimatedUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object first;
    public final int kind;
    public final Object second;

    public AnimatedUpdateListener(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 1: {
                // Level slider: the fill's width in px (3 dp with the thumb shown, 1 dp hidden).
                RangeSliderView slider = (RangeSliderView) this.first;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.second;
                params.width = (int) (float) animation.getAnimatedValue();
                slider.fill.setLayoutParams(params);
                return;
            }
            case 2: {
                // Profile editor: the save bar's bottom margin, after its buttons were swapped.
                ExpandablePanel panel = (ExpandablePanel) ((VisibilityAnimatorListener) this.first).host;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.second;
                params.bottomMargin = (int) animation.getAnimatedValue();
                panel.saveBar.setLayoutParams(params);
                return;
            }
            default: {
                // Chart marker: its top margin, so it follows its point on the curve.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.first;
                params.topMargin = (int) animation.getAnimatedValue();
                ((View) this.second).setLayoutParams(params);
                return;
            }
        }
    }
}
