/*
 * Operations a bridge packet requests; sendPacket takes one with a FeatureId.
 */
package app.bridge;

public enum PacketCommand
{
    READ,
    WRITE,
    ACK,
    N_ACK,
    INSERT,
    REMOVE,
    CHECK,
    RESET
}
