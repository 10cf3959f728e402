package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A plain stand-in for the remote-service server, the websocket server through which a technician
 * works on the customer's car. It serves websockets locally (okhttp's MockWebServer, every request
 * upgraded), keeps every text message the app sends, in order, and answers the app's
 * "CustomerID=make model engine" with the reply it is set to ("Connected" unless the test sets
 * another, e.g. "Rejected"). Everything else it sends only when a test asks ({@link #send}): the
 * messages the app handles are "Connected", "Rejected", "Closed", "chat_send_user=text",
 * "function_send=n" (a function number) or "function_send=" with a 13-byte CAN frame in 26 hex
 * digits (id big-endian, XOR, 8 data bytes), "IDPAKET=n" (CAN frames per batch sent back),
 * "Filters=…" and "AutoDetect=n". Point the app at it with the system property app.socket = {@link #url()}.
 */
public final class RemoteServiceServer {
    private final MockWebServer server = new MockWebServer();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile String customerReply = "Connected";
    private volatile WebSocket session;
    private volatile boolean open;
    private volatile int sessions;

    public RemoteServiceServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
        server.start();
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The ws:// address of the server. */
    public String url() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/";
    }

    /** The reply to the app's CustomerID message ("Connected" unless set). */
    public RemoteServiceServer customerReply(String reply) {
        this.customerReply = reply;
        return this;
    }

    /** Sends a text message to the app over the open session. */
    public void send(String message) {
        session.send(message);
    }

    /** Every text message the app sent, over all sessions, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** Whether a session is open (the app connected and has not closed it). */
    public boolean isOpen() {
        return open;
    }

    /** How many sessions the app has opened. */
    public int sessions() {
        return sessions;
    }

    private final class Session extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            session = webSocket;
            open = true;
            sessions++;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            if (text.startsWith("CustomerID=")) {
                webSocket.send(customerReply);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            open = false;
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            open = false;
        }
    }
}
