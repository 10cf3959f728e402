/*
 * Wraps a looping Lottie arrow animation in a ConstraintLayout so a carousel can show left and
 * right page arrows. The constructor starts the loop and flips left arrows by rotating the whole
 * view 180 degrees. animateEnabled fades and slides the animation out or back in, and setEnabled
 * routes through it without animation. setAnimationDisabled pauses or resumes the loop, and
 * setWhiteAnimation swaps it.
 */
package app.carousel2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;

import com.airbnb.lottie.LottieAnimationView;


public final class ArrowView extends ConstraintLayout {
    public LottieAnimationView animationView;

    public ArrowView(final Context context, boolean right) {
        super(context);

        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.arrow_sounds);
        animationView.setId(View.generateViewId());
        animationView.setClickable(false);
        animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        addView(animationView);

        animationView.setLayoutParams(
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        // Rotation is applied to this container, so the child and its later translation turn with
        // it; a left arrow's slide-out moves the other way on screen.
        if (!right) setRotation(180);
    }

    public final void animateEnabled(boolean enabled, boolean shouldAnimate) {
        // Calls super.setEnabled rather than setEnabled, because the override below calls back
        // into this method and would recurse.
        super.setEnabled(enabled);
        int duration = shouldAnimate ? 300 : 0;
        // Disabled arrows slide by at least 100 px: width 60 gives min(-100, -60) = -100, and
        // width 300 gives -300. A duration of 0 applies the end state as soon as it starts.
        animationView.animate().alpha(enabled ? 1 : 0)
                .translationX(enabled ? 0 : Math.min(-100, -getWidth()))
                .setDuration(duration).start();
    }

    public LottieAnimationView getAnimationView() {
        return animationView;
    }

    public void setAnimationDisabled(boolean disabled) {
        if(disabled){
            animationView.pauseAnimation();
        } else
            animationView.playAnimation();
    }


    @Override
    public void setEnabled(boolean enabled) {
        animateEnabled(enabled, false);
    }

    public void setWhiteAnimation(boolean white) {
        // Repeat count and playback are set again after swapping the composition, matching the
        // constructor's setup.
        animationView.setAnimation(white ? R.raw.arrow_sounds_white : R.raw.arrow_sounds);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
    }

    }
