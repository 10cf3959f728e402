package h0;

import android.animation.ValueAnimator;

import app.bridge.config.ProfileEditor;

/**
 * The app's animator update listener filed under this name (kind 4, the only kind used): while a
 * profile editor switches to another setting, the knob fades out (the setting shows its own view
 * instead) or back in.
 */
public final class c1_2 implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;
    public final Object argument;

    public c1_2(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ((ProfileEditor) this.target).knob.setAlpha((float) animation.getAnimatedValue());
    }
}
