/*
 * Intro animation steps run as Runnables. Code 0 clears the logo's right constraint, animates the
 * layout change and fades in the intro image. When that fade ends it chains code 1, which fades in
 * the title over the same duration.
 */
package app.scan;

import app.inputlayout.ViewUtils;
import androidx.constraintlayout.widget.ConstraintSet;

public final class DelayedAnimationTask implements Runnable {

    public final IntroFragment target;
    public final int code;
    public final int duration;

    public DelayedAnimationTask(IntroFragment base, int millis, int task) {
        code = task;
        duration = millis;
        target = base;
    }

    public final void run() {

        switch (code) {

            case 0:
                ConstraintSet builder = new ConstraintSet();
                builder.clone(target.f_content_layout2);
                // Side 2 is RIGHT in ConstraintSet, so the logo is released from its right anchor.
                builder.clear(target.f_logo_view2.getId(), 2);
                builder.applyTo(target.f_content_layout2);
                // The fade transition starts after the constraints are applied, so the logo's move
                // is animated over duration.
                ViewUtils.beginFadeTransition(target.f_content_layout2, duration, null);

                target.f_intro_image_view2.animate().alpha(1f).setDuration((long) duration).withEndAction(new DelayedAnimationTask(target, duration, 1)).start();
                return;
            default:
                target.f_title_view2.animate().alpha(1f).setDuration((long) duration).start();
                return;
        }
    }
}
