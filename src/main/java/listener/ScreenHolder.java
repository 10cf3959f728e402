package listener;

import androidx.activity.r_2;

import com.privobex.bridge.app.AppDelegate;

import app.diagnosis.DiagnosisFragment;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The remote-service screen's websocket listener. okhttp calls it on its own threads; each event
 * goes on to the UI thread: the opened socket to r_2 case 15 (which sends CustomerID), a text
 * message to r_2 case 14 (Connected / Rejected / Closed and the server's commands). A close or a
 * failure of the socket is handled like the server's "Closed" message, unless the screen ended the
 * session itself (disconnected, 1): the close of its own socket then starts no new session.
 */
public final class ScreenHolder extends WebSocketListener {
    public final DiagnosisFragment target;

    public ScreenHolder(DiagnosisFragment target) {
        this.target = target;
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        AppDelegate.getInstance().mainActivity.runOnUiThread(new r_2(this, 15, webSocket));
    }

    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        AppDelegate.getInstance().mainActivity.runOnUiThread(new r_2(this, 14, text));
    }

    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        closed();
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        closed();
    }

    private void closed() {
        AppDelegate.getInstance().mainActivity.runOnUiThread(() -> {
            if (target.connectionState != 1) {
                new r_2(this, 14, "Closed").run();
            }
        });
    }
}
