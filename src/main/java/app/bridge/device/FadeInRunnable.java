/*
 * Runnable that applies one deferred view change chosen by mode. Mode 0 sets a ProductCard label's
 * bias axis to fraction, and mode 1 does the same for a GarageCarView's custom label. Any other
 * mode, such as 2 set by the YouTubePlayerView constructor, hides the view when fraction is
 * exactly 0.
 */
package app.bridge.device;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.inputlayout.ViewUtils;
import app.sheet.ActionItemView;
import app.transition.GarageCarView;
import app.player.YouTubeCardView;

public final class FadeInRunnable implements Runnable {
    public final float fraction;
    public final int mode;
    public final View view;

    /**
     * The mode must match the concrete view: 0 requires a ProductCard and 1 a GarageCarView, since
     * run casts to that type.
     */
    public FadeInRunnable(ActionItemView actionItemView, float fraction, int mode) {
        this.mode = mode;
        this.view = actionItemView;
        this.fraction = fraction;
    }

    public FadeInRunnable(YouTubePlayerView youTubePlayerView, float fraction) {
        this.mode = 2;
        this.fraction = fraction;
        this.view = youTubePlayerView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        float fraction = this.fraction;
        View view = this.view;
        switch(mode) {
            case 0:
                ViewUtils.applyBiasAxis(((ProductCard) view).getTextLabel(), true, fraction);
                break;
            case 1:
                ViewUtils.applyBiasAxis(((GarageCarView) view).customTextLabel, true, fraction);
                break;
            default:
                int defaultValue = YouTubeCardView.DEFAULT_VALUE;
                if (fraction == 0.0f) {
                    // 8 is View.GONE; a non-zero fraction leaves visibility unchanged.
                    view.setVisibility(8);
                }
                break;
        }
    }
}
