/*
 * Animates a float from one value to another over a duration with an accelerate-decelerate curve,
 * passing each step to the target view through AnimationUpdateListener; onEnd holds the ViewAction
 * given at construction.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.d_2;

import app.inputlayout.AnimationUpdateListener;
import app.view.ViewAction;
import com.airbnb.lottie.LottieAnimationView;

public final class FloatAnimator implements Runnable {
    public final float from;
    public final Runnable onEnd;
    public final int duration;
    public final View target;
    public final float to;

    public FloatAnimator(float from, float to, int duration, LottieAnimationView targetView, ViewAction viewAction) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.target = targetView;
        this.onEnd = viewAction;
    }

    @Override
    public final void run() {
        // A new animator is built on every run, so each call starts again at from.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{this.from, this.to});
        // duration is in milliseconds.
        ofFloat.setDuration((long) this.duration);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.addUpdateListener(new AnimationUpdateListener(11, this.target));
        ofFloat.addListener(new d_2(11, this));
        ofFloat.start();
    }
}
