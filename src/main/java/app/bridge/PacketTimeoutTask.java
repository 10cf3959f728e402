/*
 * Timeout action for a bridge session: kind 0 drops a partly received packet, and every other kind
 * restarts the handshake.
 */
package app.bridge;

import com.privobex.bridge.app.AppDelegate;

import java.nio.Buffer;

public final class PacketTimeoutTask implements Runnable
{
    public final int kind;
    public final BridgeDevice session;

    public PacketTimeoutTask(BridgeDevice session, int kind)
    {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                // Logs the bytes received against the expected total of readLength() plus 6, then
                // clears the buffer so the next packet starts at position 0.
                AppDelegate.logDebug("packetReceiverTimeoutHandler received: " + session.receiveBuffer.position() + " out of " + (session.readLength() + 6));
                ((Buffer) session.receiveBuffer).clear();
                break;
            case 1:
            default:
                BridgeDevice.retryHandshake(session);
                break;
        }
    }
}
