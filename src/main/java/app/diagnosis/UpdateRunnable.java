/*
 * Starts a firmware update from the diagnosis screen as a chain of runnables selected by action.
 * Action 0 checks the fragment's pendingItems, sends a two-byte zero WRITE packet to the remote
 * service feature and schedules action 1 after 500 ms. Action 1 reposts to the main activity's UI
 * thread as action 2, which passes pendingItems and the service to the FirmwareUpdater singleton.
 */
package app.diagnosis;

import android.os.Handler;

import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.firmware.FirmwareUpdater;

import listener.ScreenHolder;

public final class UpdateRunnable implements Runnable {

    public final int action;

    public final ScreenHolder owner;

    public UpdateRunnable(ScreenHolder owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DiagnosisFragment mainScreen = owner.target;
                if (mainScreen.pendingItems != null && !mainScreen.pendingItems.isEmpty()) {
                    mainScreen.service.sendPacket(FeatureId.REMOTE_SERVICE, PacketCommand.WRITE, DimensionUtils.intToBytes(0, 2));
                    mainScreen.sendMessage("Starting update...");
                    // new Handler() binds to the calling thread's Looper, so action 0 must run on
                    // a thread that has one.
                    new Handler().postDelayed(new UpdateRunnable(owner, 1), 500);
                    return;
                }
                // With no pending items the chain stops here and no packet is sent.
                mainScreen.sendMessage("Checking updates done...");
                return;
            case 1:
                this.owner.getClass();
                AppDelegate.getInstance().mainActivity.runOnUiThread(new UpdateRunnable(owner, 2));
                return;
            default:
                this.owner.getClass();
                FirmwareUpdater firmwareUpdater = FirmwareUpdater.getInstance();
                DiagnosisFragment mainScreen2 = owner.target;
                firmwareUpdater.start(mainScreen2.pendingItems, mainScreen2.service, true);
                return;
        }
    }
}
