package app.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.privobex.bridge.R;

/**
 * The app's YouTube player listeners, merged into one class: kind picks the owner. Kind 1 is a
 * video card's player: once ready it plays the card's video, the player replaces the cover while
 * it plays, and the cover comes back when the video ends.
 */
public final class ViewActionDispatcher extends AbstractYouTubePlayerListener {
    public final int kind;
    public final Object target;

    public ViewActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReady(YouTubePlayer youTubePlayer) {
        YouTubeCardView card = (YouTubeCardView) target;
        card.playerController = youTubePlayer;
        card.playerReady = true;
        youTubePlayer.loadVideo(card.videoId, 0.0f);
    }

    @Override
    public final void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        YouTubeCardView card = (YouTubeCardView) target;
        if (state == PlayerConstants.PlayerState.PLAYING) {
            card.activityIndicator.applyState(IndicatorState.INIT, true, null);
            YouTubeCardView.crossfadePlayer(card, card.youTubePlayer, true);
        } else if (state == PlayerConstants.PlayerState.ENDED) {
            YouTubeCardView.crossfadePlayer(card, card.youTubePlayer, false);
        }
    }

    @Override
    public final void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
        YouTubeCardView card = (YouTubeCardView) target;
        // A tap on the failed overlay tries again.
        card.activityIndicator.applyStateWithText(IndicatorState.FAIL, card.getResources().getString(R.string.there_was_a_problem_with_your_request_please_try_a), true, null);
    }
}
