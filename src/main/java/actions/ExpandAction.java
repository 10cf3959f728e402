package actions;

import com.airbnb.lottie.LottieAnimationView;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

/**
 * Applies a screen's edit (expanded) state to its header buttons, posted by
 * CustomFragment.setExpanded (kind 1, the only kind): the edit icon turns into cancel, and on
 * screens whose first button adds (flag 4) the close icon turns into add; both turn back when
 * editing ends. The icons rest at progress 0.8 and show the edit state at 0.
 */
public final class ExpandAction implements Runnable {
    public final CustomFragment fragment;
    public final boolean expanded;
    public final boolean animated;
    public final int kind;

    public ExpandAction(CustomFragment fragment, boolean expanded, boolean animated, int kind) {
        this.fragment = fragment;
        this.expanded = expanded;
        this.animated = animated;
        this.kind = kind;
    }

    @Override
    public final void run() {
        float target = this.expanded ? 0.0f : 0.8f;
        playTo(this.fragment.secondAnimation, target);
        if (AppDelegate.hasFlag(this.fragment.stateFlags, 4)) {
            playTo(this.fragment.firstAnimation, target);
        }
    }

    /**
     * Plays the clip between 0 and 0.8 towards target (backwards for 0), or jumps there when not
     * animated. An icon already there is left alone.
     */
    public final void playTo(LottieAnimationView icon, float target) {
        if (icon == null || icon.getProgress() == target) {
            return;
        }
        if (!this.animated) {
            icon.setProgress(target);
            return;
        }
        icon.setMinAndMaxProgress(0.0f, 0.8f);
        if ((icon.getSpeed() < 0.0f) != (target == 0.0f)) {
            icon.reverseAnimationSpeed();
        }
        icon.playAnimation();
    }
}
