/*
 * When an animation ends, optionally runs a follow-up action, then thins a GraphPath stroke wider
 * than 2 dp by animating a value from 3 dp down to 2 dp over 400 ms.
 */
package app.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.privobex.bridge.libraries.graphView.GraphPath;

import app.util.DimensionUtils;

import app.inputlayout.AnimationUpdateListener;

public final class StrokeFadeListener extends AnimatorListenerAdapter
{
    public final GraphPath path;
    /**
     * Non-zero means endAction runs when the animation ends; zero skips it even if an action is
     * given.
     */
    public final int runOnEnd;
    public final Runnable endAction;

    public StrokeFadeListener (GraphPath path, Runnable endAction, int runOnEnd)
    {
        super();
        this.path     = path;
        this.endAction= endAction;
        this.runOnEnd = runOnEnd;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd (animation);
        if (endAction != null && runOnEnd != 0) {
            endAction.run();
        }
        // The end action runs before this check, so it sees the stroke still at its wide width.
        if (path.paint.getStrokeWidth() > DimensionUtils.dpToPx(2)) {
            ValueAnimator fadeOutAnim =
                    ValueAnimator.ofFloat(DimensionUtils.dpToPx(3), DimensionUtils.dpToPx(2));
            fadeOutAnim.addUpdateListener(new AnimationUpdateListener(8, this));
            fadeOutAnim.setDuration(400L);
            fadeOutAnim.start();
        }
    }
}
