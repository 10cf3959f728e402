/*
 * Runs as a delayed task for a BleScanner, with a mode that picks one of two jobs. In mode 0,
 * while the app is in the background, it calls scheduleScanTimeout(false) and gathers the devices
 * in connection state 4 or 5. If none are found it returns. Otherwise it disconnects each device
 * whose createDefaultProfiles returns true, and after 2000 ms it posts a ViewAction that learns
 * whether any device was left pending. Any other mode only clears the scanner's dialogShown flag.
 */
package app.bluetooth;

import android.os.Handler;

import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

import app.view.ViewAction;
import app.bridge.config.RfDevice;

public final class DelayedScanStop implements Runnable {

    public final int mode;
    public final BleScanner manager;

    public DelayedScanStop(BleScanner manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // When the app is in the foreground, mode 0 does nothing at all.
                if (AppDelegate.inBackground) {
                    manager.scheduleScanTimeout(false);
                    ArrayList devices = new ArrayList();
                    for (RfDevice product : (ArrayList<RfDevice>) manager.devices) {
                        // States 4 and 5 are both collected. One device cannot match both checks,
                        // so no device is added twice.
                        if (product.connectionState == 4) {
                            devices.add(product);
                        }

                        if (product.connectionState == 5) {
                            devices.add(product);
                        }
                    }

                    if (devices.isEmpty()) {
                        // With no device in state 4 or 5, scheduleScanTimeout(false) has run twice
                        // and nothing is disconnected or posted.
                        manager.scheduleScanTimeout(false);
                        return;
                    }

                    // Set when at least one device could not be disconnected yet
                    boolean hasPendingDevice = false;
                    for (RfDevice product : (ArrayList<RfDevice>) devices) {
                        // A true result lets the device be disconnected at once; a false result
                        // leaves it connected and sets the flag that the delayed ViewAction
                        // receives.
                        if (product.createDefaultProfiles()) {
                            manager.disconnectDevice(product);
                        } else {
                            hasPendingDevice = true;
                        }
                    }

                    // new Handler() binds to the current thread's Looper, so run must execute on a
                    // Looper thread or the constructor throws.
                    new Handler().postDelayed(new ViewAction(manager, hasPendingDevice, 1), 2000L);
                }
                return;

            default:
                // Clearing dialogShown here lets the scanner show its dialog again.
                manager.dialogShown = false;
                return;
        }
    }
}
