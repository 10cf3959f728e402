/*
 * Copies each animated float into one angle field of an ArcProgressView and invalidates the view,
 * so that onDraw uses the new value on the next frame.
 */
package app.loading;

import android.animation.ValueAnimator;

public final class ArcUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    // 0 animates the end angle, any other value the start angle
    public final int mode;
    /**
     * The view whose public angle fields are written directly on every animation frame.
     */
    public final ArcProgressView view;

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int mode = this.mode;
        final ArcProgressView view = this.view;
        switch (mode) {
            case 0: {
                view.endAngle = (Float)valueAnimator.getAnimatedValue();
                view.invalidate();
                return;
            }
            default: {
                view.startAngle = (Float)valueAnimator.getAnimatedValue();
                view.invalidate();
                return;
            }
        }
    }

    public ArcUpdateListener(final ArcProgressView view, final int mode) {
        this.mode = mode;
        this.view = view;
    }
}
