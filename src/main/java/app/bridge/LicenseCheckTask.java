/*
 * Runs BridgeDevice product commands: kind 1 schedules a kind 2 task one second later, kind 2
 * sends and may start a scan, and kind 0 only sends.
 */
package app.bridge;

import android.os.Handler;

import app.bluetooth.BleScanner;
import app.bridge.config.ProfileProduct;

/**
 * Sends a product command to the bridge; the kind selects the immediate, delayed or scanning variant.
 */
public final class LicenseCheckTask implements Runnable {
    public final int kind;

    public final BridgeDevice session;
    public final ProfileProduct item;

    public LicenseCheckTask(BridgeDevice session, ProfileProduct item, int kind) {
        this.kind = kind;
        this.session = session;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                session.sendProductCommand(item, true);
                break;
            case 1:
                // new Handler() binds to the calling thread's Looper, so kind 1 must run on a
                // thread that has one; the delayed kind 2 task then runs there.
                new Handler().postDelayed(new LicenseCheckTask(session, item, 2), 1000);
                break;
            default:
                session.sendProductCommand(item, true);
                // A scan starts only if the product's settings have no Bluetooth device yet.
                if (item.getSettings().bluetoothDevice == null) {
                    BleScanner.getInstance().scanDevice(item.getSettings(), true);
                }
                break;
        }
    }
}
