/*
 * A Runnable that holds one deferred UI action, chosen by which constructor built it. The
 * LoaderButton constructor (mode 0) animates the button's background colour. The
 * ProfileListFragment constructor (mode 1) scrolls the list to its selected item, but only on the
 * last step of a count. All fields are final, so each instance repeats the same action every time
 * it is posted.
 */
package app.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import app.bridge.config.ProfileListFragment;

import java.util.Objects;

public final class DeferredUiUpdate implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean animate;
    public final int value;
    public final int counter;

    /**
     * Mode 1. Note that this constructor takes `animate` before `value`, the reverse of the
     * LoaderButton constructor.
     */
    public DeferredUiUpdate(ProfileListFragment target, boolean animate, int value, int counter) {
        this.mode = 1;

        this.target = target;
        this.animate = animate;
        this.value = value;
        this.counter = counter;
    }

    /**
     * Mode 0. `counter` becomes the colour animation's duration in milliseconds.
     */
    public DeferredUiUpdate(LoaderButton target, int value, boolean animate, int counter) {
        this.mode = 0;

        this.target = target;
        this.value = value;
        this.animate = animate;
        this.counter = counter;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                LoaderButton activityIndicator = (LoaderButton) this.target;

                int finalCounter = this.counter;
                boolean finalAnimate = this.animate;

                int value = this.value;

                activityIndicator.accessoryView.pauseAnimation();

                // The cast assumes the button's background is a GradientDrawable; any other
                // drawable throws ClassCastException here.
                GradientDrawable background =
                        (GradientDrawable) activityIndicator.getBackground();

                ColorStateList color = background.getColor();
                // getColor returns null when the drawable has no solid colour ColorStateList. This
                // fails at that point instead of inside the animator.
                Objects.requireNonNull(color);

                int defaultColor = color.getDefaultColor();

                // The property "Color" maps to GradientDrawable.setColor(int). ofArgb blends the
                // channels from the current default colour to `value`.
                ObjectAnimator animator = ObjectAnimator.ofArgb((GradientDrawable)
                        activityIndicator.getBackground(), "Color", defaultColor, value);
                // When not animated, a 0 ms duration makes the colour jump at once.
                animator.setDuration(finalAnimate ? finalCounter : 0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator);
                animatorSet.start();
                break;
            }
            default: {
                ProfileListFragment profileListFragment = (ProfileListFragment) this.target;

                int finalCounter = this.counter;
                boolean finalAnimate = this.animate;

                int value = this.value;

                // Scrolls only on the last index. For example, a counter of 5 triggers when value
                // is 4.
                if (finalAnimate && value == finalCounter - 1) {
                    profileListFragment.scrollToItem(profileListFragment.selectedItem);
                }
                break;
            }
        }
    }
}
