/*
 * An ActionItemView card that shows a YouTube video's cover image with a LoadingOverlayView over
 * its content. initViews builds the overlay in the WAIT state, and the video constructor sets the
 * cover and video id, then moves the overlay to INIT. When a drag finishes, finishDrag checks the
 * video id and requests a connectivity check whose result ConnectionStateConsumer applies back to
 * the overlay. crossfadePlayer swaps between the cover image and a player view.
 */
package app.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import app.bridge.device.FadeInRunnable;
import app.inputlayout.ViewUtils;
import app.sheet.ActionItemView;
import app.ui.status.StatusFragment;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class YouTubeCardView extends ActionItemView {
    public static final int DEFAULT_VALUE = 0;
    public LoadingOverlayView activityIndicator;
    public YouTubePlayerView youTubePlayer;
    public YouTubePlayerView inlinePlayerView;
    public YouTubePlayer playerController;
    public boolean inlinePlay;
    public boolean hideControls;
    public boolean playerReady;
    // True while the card's video is shown fullscreen (player.StateOwner).
    public boolean fullscreen;
    public final ViewActionDispatcher playerCallback = new ViewActionDispatcher(1, this);
    public String videoId;

    public YouTubeCardView(Context context) {
        super(context);
        setAnimationDisabled(true);
    }

    // Cross-fades between the cover image and the given player view
    public static void crossfadePlayer(YouTubeCardView card, YouTubePlayerView view, boolean show) {
        float alpha;
        if (show) {
            alpha = 1.0f;
        } else {
            alpha = 0.0f;
        }
        // The cover always fades to the opposite alpha, so the cover and player trade places over
        // the same 400 ms.
        card.getBackgroundView().getTopImageView().animate().alpha(1.0f - alpha).setDuration(400L).start();
        if (alpha == 1.0f) {
            // The player is made visible before it fades in; when hiding, visibility is left to
            // the FadeInRunnable run at the end.
            view.setVisibility(0);
        }
        view.animate().alpha(alpha).setDuration(400L).withEndAction(new FadeInRunnable(view, alpha)).start();
    }

    @Override // app.sheet.ActionItemView
    public final void initViews() {
        super.initViews();
        setClipToOutline(true);
        ((GradientDrawable) getBackground()).setColor(-1);
        getBackgroundView().createConstraints(1.0f, true);
        LoadingOverlayView loadingOverlayView = new LoadingOverlayView(getContext());
        this.activityIndicator = loadingOverlayView;
        loadingOverlayView.setId(View.generateViewId());
        this.activityIndicator.getBlurView().setAlpha(0.0f);
        // The overlay's blur view is made transparent, and the overlay covers the content with
        // plain white instead.
        this.activityIndicator.setBackgroundColor(-1);
        getContentView().addView(this.activityIndicator);
        ViewUtils.createCenteredConstraints(this.activityIndicator, 0, true);
        this.activityIndicator.setOnClickListener(new com.google.android.material.datepicker.m_2(8, this));
        // The initial loading state is applied with no callback.
        this.activityIndicator.applyStateWithText(IndicatorState.WAIT, getResources().getString(R.string.Loading), false, null);
    }

    @Override // app.sheet.ActionItemView
    public final void finishDrag(ActionItemView targetView) {
        super.finishDrag(targetView);
        String str = this.videoId;
        // A null or an empty id shows the error message instead of checking the connection.
        if (str != null && !str.isEmpty()) {
            AppDelegate.getInstance().checkInternetConnection2(new ConnectionStateConsumer(this));
        } else {
            StatusFragment.showErrorMessage(getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a));
        }
    }

    public YouTubeCardView(Context context, Drawable image, String videoURL) {
        super(context);
        setAnimationDisabled(true);
        getBackgroundView().getTopImageView().setImageDrawable(image);
        getBackgroundView().getTopImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only the short-link prefix is removed: a short link ending in abc123 gives abc123, and a
        // URL in any other form is kept whole.
        this.videoId = videoURL.replace("https://youtu.be/", "");
        // The overlay is set to INIT once the cover image and video id are in place.
        this.activityIndicator.applyState(IndicatorState.INIT, true, null);
        ((GradientDrawable) getHolderView().getBackground()).setStroke(0, 0);
    }

    public LoadingOverlayView getActivityIndicator() {
        return this.activityIndicator;
    }

    public YouTubePlayer getYouTubePlayer() {
        return this.playerController;
    }

    public void setHideControls(boolean hideControls) {
        this.hideControls = hideControls;
    }

    public void setInlinePlay(boolean inlinePlay) {
        this.inlinePlay = inlinePlay;
    }
}
