/*
 * Per-frame listener for an ExpandablePanel's animation, working in one of two modes fixed at
 * construction. Mode 0 reads a Float progress to reshape the panel's GradientDrawable corners and
 * cross-fade its layers. Any other mode reads an Integer that becomes the save bar's bottom
 * margin.
 */
package app.player;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ExpandAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandablePanel target;
    public final int mode;
    public final ConstraintLayout.LayoutParams params;

    @Override
    final public void onAnimationUpdate(ValueAnimator animation) {
        int i = mode;
        ViewGroup.MarginLayoutParams lp = params;
        ExpandablePanel w = target;
        if (i != 0) {
            // move the bottom view along with the animated margin
            lp.bottomMargin = (Integer) animation.getAnimatedValue();
            w.saveBar.setLayoutParams(lp);
        } else {
            // morph from a round shape into the open panel
            float progress = (Float) animation.getAnimatedValue();
            GradientDrawable background = (GradientDrawable) w.getBackground();
            float halfWidth = lp.width / 2.0f;
            float remaining = 1.0f - progress;
            // The radius shrinks as progress grows: with width 200 and progress 0.25, it is 100 ×
            // 0.75 = 75, and it reaches 0 at progress 1.
            background.setCornerRadius(halfWidth * remaining);
            w.backgroundLayout.setAlpha(progress);
            // The switch frame and logo fade opposite to the background layer only while the
            // switch button is hidden.
            if (w.isSwitchButtonHidden()) {
                w.switchFrame.setAlpha(remaining);
                w.logoView.setAlpha(remaining);
            }
        }
    }


    public ExpandAnimUpdater(ExpandablePanel target, ConstraintLayout.LayoutParams params, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.params = params;
    }
}
