package protocol;

import app.bridge.FeatureId;
import app.bridge.PacketCommand;

/**
 * One frame received from the bridge, as BridgeDevice reads it from its receive buffer: the
 * F0 F9 header word, the payload length, the feature and the command.
 */
public final class Packet {
    public int header;
    public int length;
    public FeatureId feature;
    public PacketCommand command;
}
