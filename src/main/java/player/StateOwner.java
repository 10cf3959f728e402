package player;

import android.view.View;
import android.view.ViewGroup;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import app.bluetooth.BackPressListener;
import app.callback.ResponseCallback;
import app.input.bridge.ContentCallbackHandler;
import app.player.ConnectionStateConsumer;
import app.player.YouTubeCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Fullscreen listener of a video card's player, made with the card's ResponseCallback (kind 9).
 * While the video is fullscreen its view covers the screen and back leaves fullscreen
 * (ContentCallbackHandler kind 7); the screen's own back hook comes back afterwards.
 */
public final class StateOwner implements FullscreenListener {
    public final ResponseCallback state;
    private View fullscreenView;
    private BackPressListener screenCallback;

    public StateOwner(ResponseCallback state) {
        this.state = state;
    }

    @Override
    public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
        MainActivity activity = AppDelegate.getInstance().mainActivity;
        ((ConnectionStateConsumer) state.target).owner.fullscreen = true;
        this.fullscreenView = fullscreenView;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(fullscreenView, new ViewGroup.LayoutParams(-1, -1));
        screenCallback = activity.contentCallback;
        activity.contentCallback = new ContentCallbackHandler(7, this);
    }

    @Override
    public void onExitFullscreen() {
        YouTubeCardView card = ((ConnectionStateConsumer) state.target).owner;
        card.fullscreen = false;
        ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
        fullscreenView = null;
        AppDelegate.getInstance().mainActivity.contentCallback = screenCallback;
    }
}
