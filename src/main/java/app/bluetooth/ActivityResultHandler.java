/*
 * Routes an activity or permission result back to the BleScanner reached through owner.i, with the
 * branch fixed by the mode given at construction. In modes 1 to 3 a true result restarts scanning.
 * In mode 0 a true result requests permission 4 with a new handler of mode 4. On a false result,
 * resultCode is ORed into the static BleScanner.scanCount unless AppDelegate.hasFlag already
 * reports it. After recording, mode 0 shows the scan dialog with 64 and modes 2 and 3 show it with
 * 128, while mode 1 only records. The default branch starts scanning whatever the result.
 */
package app.bluetooth;

import android.content.Intent;

import androidx.appcompat.widget.b0_2;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final int mode;
    public final b0_2 owner;

    public ActivityResultHandler(b0_2 owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(int resultCode, boolean result, Intent data) {
        // resultCode is used as a bit mask in the static scanCount, which all handlers share. Each
        // branch records it and shows a dialog only when hasFlag reports false, so a repeated
        // denial for the same bit does nothing.
        int flag = resultCode;
        switch (this.mode) {
            case 0:
                if (result) {
                    // The chained handler has mode 4, which lands in the default branch, so it
                    // starts scanning whether or not permission 4 is granted.
                    MainActivity.requestPermission(4, new ActivityResultHandler(this.owner, 4));
                } else if (!AppDelegate.hasFlag(BleScanner.scanCount, flag)) {
                    BleScanner.scanCount = flag | BleScanner.scanCount;
                    ((BleScanner) this.owner.i).showScanDialog(64);
                }
                return;
            case 1:
                if (!result) {
                    if (!AppDelegate.hasFlag(BleScanner.scanCount, flag)) {
                        BleScanner.scanCount |= flag;
                        return;
                    }
                    return;
                }
                ((BleScanner) this.owner.i).setScanning(true);
                return;
            case 2:
                if (!result) {
                    if (!AppDelegate.hasFlag(BleScanner.scanCount, flag)) {
                        BleScanner.scanCount |= flag;
                        ((BleScanner) this.owner.i).showScanDialog(128);
                        return;
                    }
                    return;
                }
                ((BleScanner) this.owner.i).setScanning(true);
                return;
            case 3:
                if (!result) {
                    if (!AppDelegate.hasFlag(BleScanner.scanCount, flag)) {
                        BleScanner.scanCount |= flag;
                        ((BleScanner) this.owner.i).showScanDialog(128);
                        return;
                    }
                    return;
                }
                ((BleScanner) this.owner.i).setScanning(true);
                return;
            default:
                ((BleScanner) this.owner.i).setScanning(true);
                return;
        }
    }
}
