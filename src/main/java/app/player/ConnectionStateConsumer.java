/*
 * Turns the Boolean result of a connectivity check into the YouTubeCardView overlay state: offline
 * shows FAIL with a no-connection message, and online shows WAIT with a please-wait message plus a
 * follow-up callback built with this consumer.
 */
package app.player;

import com.privobex.bridge.R;

import java.util.function.Consumer;

import app.callback.ResponseCallback;

public final class ConnectionStateConsumer implements Consumer {
    public final YouTubeCardView owner;

    public ConnectionStateConsumer(YouTubeCardView card) {
        this.owner = card;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        YouTubeCardView youTubeCardView;
        IndicatorState state;
        String string;
        ResponseCallback responseCallback;
        // The argument must be a non-null Boolean, or the cast or the unboxing throws.
        boolean connected = ((Boolean) obj).booleanValue();
        youTubeCardView = this.owner;
        if (false == connected) {
            state = IndicatorState.FAIL;
            string = youTubeCardView.getResources().getString(R.string.no_internet_connection);
            responseCallback = null;
        } else {
            state = IndicatorState.WAIT;
            string = youTubeCardView.getResources().getString(R.string.please_wait);
            responseCallback = new ResponseCallback(9, this);
        }
        youTubeCardView.activityIndicator.applyStateWithText(state, string, true, responseCallback);
    }
}
