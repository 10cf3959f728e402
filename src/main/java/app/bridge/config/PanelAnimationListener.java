/*
 * Updates one part of an ActiveItemsPanel on each animation frame. The mode is fixed at
 * construction, so each animator gets its own listener instance.
 */
package app.bridge.config;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import app.util.DimensionUtils;

// mode 0 slides the settings button, mode 1 the separator, any other mode shows the value as percent
public final class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ActiveItemsPanel owner;

    public PanelAnimationListener(ActiveItemsPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int currentMode = mode;
        ActiveItemsPanel panel = owner;

        switch (currentMode) {
            case 0: {
                // Reads the panel's indicator animator rather than the animator passed in. A value
                // of 0.5 on a 200 px wide button gives a right margin of -100 px, pushing the
                // button half out to the right.
                float floatValue = (Float) panel.indicatorAnimator.getAnimatedValue();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) panel.settingsButton.getLayoutParams();
                layoutParams.rightMargin = (int) (- (floatValue * panel.settingsButton.getWidth()));
                panel.settingsButton.setLayoutParams(layoutParams);
                return;
            }
            case 1: {
                float floatValue = (Float) panel.separatorAnimator.getAnimatedValue();

                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) panel.separatorContainer.getLayoutParams();

                // The left margin is the negated animated value minus 1dp more.
                layoutParams2.leftMargin = (int) +-floatValue;
                layoutParams2.leftMargin -= DimensionUtils.dpToPx(1);

                panel.separatorContainer.setLayoutParams(layoutParams2);

                ConstraintSet builder = new ConstraintSet();
                builder.clone(panel.separatorContainer);
                // The height percent runs from 0.85 at value 0 down to 0.85 - 0.84 = 0.01 when the
                // value reaches LABEL_MARGIN.
                float dimen = 0.85f - ((floatValue / ActiveItemsPanel.LABEL_MARGIN) * 0.84000003f);
                builder.constrainPercentHeight(panel.separator2.getId(), dimen);
                builder.applyTo(panel.separatorContainer);
                return;
            }
            default: {
                // The passed animator must produce Integer values; 42 is shown as "42%".
                String label = ((Integer) valueAnimator.getAnimatedValue()).intValue() + "%";
                panel.valueLabel.setText(label);

                return;
            }
        }
    }
}
