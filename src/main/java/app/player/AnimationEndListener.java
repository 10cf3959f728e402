/*
 * Resets a LoadingOverlayView to INIT when a hide animation finishes, but only if the overlay is
 * still in the hide state that animation was started for.
 */
package app.player;

import android.animation.Animator;

import app.bridge.device.StateUpdateTask;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final LoadingOverlayView host;
    public final IndicatorState targetState;
    public final boolean notifyOnEnd;

    public AnimationEndListener(LoadingOverlayView loadingOverlayView, IndicatorState indicatorState, boolean z) {
        this.host = loadingOverlayView;
        this.targetState = indicatorState;
        this.notifyOnEnd = z;
    }

    /**
     * Nothing happens on cancel, but an Animator still calls onAnimationEnd after a cancel, so the
     * reset check also runs in that case.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        IndicatorState indicatorState = this.targetState;
        LoadingOverlayView host = this.host;
        IndicatorState done = IndicatorState.DONE_HIDE;
        // The host's current state is checked as well as targetState. A newer applyState call
        // during the animation may have moved the overlay on, and resetting to INIT would
        // overwrite that newer state.
        if (indicatorState == done && host.activityState == IndicatorState.DONE_HIDE || this.targetState == IndicatorState.FAIL_HIDE && host.activityState == IndicatorState.FAIL_HIDE) {
            host.applyState(IndicatorState.INIT, this.notifyOnEnd, new StateUpdateTask(1));
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
