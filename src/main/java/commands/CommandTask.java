package commands;

import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.util.DimensionUtils;
import listener.ScreenHolder;

/**
 * The app's merged deferred commands, one per kind. Kind 6: a remote-service function (4, 62, 151
 * or 63) that r_2 case 14 holds back until the bridge has been written 0 and 500 ms have passed;
 * then it goes to the bridge like any other function number, as a REMOTE_SERVICE read.
 */
public final class CommandTask implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public CommandTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 6:
                ((ScreenHolder) this.target).target.service.sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.READ, DimensionUtils.toBytes(this.value, 1));
                return;
        }
    }
}
