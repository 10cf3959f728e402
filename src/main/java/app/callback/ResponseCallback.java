package app.callback;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.inputlayout.ViewUtils;
import app.player.ConnectionStateConsumer;
import app.player.YouTubeCardView;
import player.StateOwner;

/**
 * Runnables that go on once an overlay has shown its state, one per kind. Kind 9: a video card is
 * online and shows "please wait"; its player is made over the cover (the first time) and the
 * card's video is loaded, or loaded again when the player is already ready.
 */
public final class ResponseCallback implements Runnable {
    public final int kind;
    public final Object target;

    public ResponseCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        YouTubeCardView card = ((ConnectionStateConsumer) target).owner;
        if (card.playerReady) {
            card.playerController.loadVideo(card.videoId, 0.0f);
            return;
        }
        if (card.youTubePlayer != null) {
            // Still loading: its listener plays the video when ready.
            return;
        }
        // The player starts hidden under the overlay; it shows when the video plays.
        YouTubePlayerView player = new YouTubePlayerView(card.getContext());
        player.setId(View.generateViewId());
        player.setAlpha(0.0f);
        player.setVisibility(View.INVISIBLE);
        card.youTubePlayer = player;
        card.getBackgroundView().addView(player);
        ViewUtils.createCenteredConstraints(player, 0, true);
        player.addYouTubePlayerListener(card.playerCallback);
        player.addFullscreenListener(new StateOwner(this));
    }
}
