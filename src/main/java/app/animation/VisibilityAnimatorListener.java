/*
 * Drives visibility changes around an animation, chosen by mode. In mode 0 it shows the view when
 * the animation starts if hide is true, and hides it when the animation ends if hide is false. In
 * any other mode the end callback casts host to an ExpandablePanel and flips its buttons and dim
 * view. It then starts a second 300 ms integer animation on the layout params' bottom margin,
 * which AnimatedUpdateListener consumes.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.privobex.bridge.app.AppDelegate;


import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.ExpandablePanel;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    public static final int MODE_HIDE = 0;

    public final int mode;

    public final Object host;

    public final Object view;

    /**
     * In non-hide modes, true shows the save, discard and dim views and hides the close button;
     * false does the reverse.
     */
    public final boolean hide;

    public VisibilityAnimatorListener(Object host, boolean hide, ConstraintLayout.LayoutParams view, int mode) {
        this.mode = mode;
        this.host = host;
        this.hide = hide;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode){
            case MODE_HIDE:
                if (hide) {
                    ((View) view).setVisibility(View.VISIBLE);
                }
                break;
            default:
                // AnimatorListenerAdapter's own callbacks do nothing, so other modes take no
                // action at start.
                super.onAnimationStart(animation);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        switch (mode){
            case MODE_HIDE:
                if (!hide) {
                    ((View) view).setVisibility(View.INVISIBLE);
                }
                break;
            default:   {
                ExpandablePanel panel;
                ConstraintLayout.LayoutParams lp;
                // Non-hide modes require host to be an ExpandablePanel and view a
                // ConstraintLayout.LayoutParams, or these casts throw.
                panel = (ExpandablePanel) host;
                // The close button always takes the opposite visibility to the save, discard and
                // dim views.
                panel.closeButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                panel.saveButton.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
                panel.discardButton.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
                panel.dimView.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);

                lp = (ConstraintLayout.LayoutParams) view;
                int nav = AppDelegate.getInstance().getNavigationBarHeight();
                // Animates from the current bottom margin to the navigation bar height; for
                // example, a margin of 0 with a bar of 48 px yields values from 0 up to 48.
                ValueAnimator animator = ValueAnimator.ofInt(lp.bottomMargin, nav);
                animator.setDuration(300);
                // The follow-up listener gets this listener, mode 2 and the same params object, so
                // its updates act on the margin read above.
                animator.addUpdateListener(new AnimatedUpdateListener(this, 2, lp));
                animator.start();
            }   break;
        }

    }


}
