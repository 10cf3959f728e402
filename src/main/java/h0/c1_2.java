package h0;

import android.animation.ValueAnimator;
import android.view.View;

import app.bridge.config.ProfileEditor;

/**
 * The app's animator update listener filed under this name (kind 4, the only kind used): while a
 * profile editor switches to another setting, the knob fades out (the setting shows its own view
 * instead, and the editor's custom view fades in in its place) or back in.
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
        ProfileEditor editor = (ProfileEditor) this.target;
        float alpha = (float) animation.getAnimatedValue();
        editor.knob.setAlpha(alpha);
        // The editor's view for the setting (showroom, sound list, volume chart) takes the knob's
        // place: it fades in as the knob fades out, and out as the knob comes back. Editors that
        // never set one keep their placeholder view, which is on no panel.
        if (editor.customView.getParent() != null) {
            editor.customView.setVisibility(View.VISIBLE);
            editor.customView.setAlpha(1.0f - alpha);
        }
    }
}
