/*
 * Runs a deferred scan action on the fragment: step 0 refreshes its content, step 1 does nothing,
 * and any other step starts a BleScanner scan for its scan result.
 */
package app.scan;

import app.bluetooth.BleScanner;

public final class ScanActionRunnable implements Runnable {
    public final AbstractScanFragment fragment;
    public final int step;
    public ScanActionRunnable(AbstractScanFragment fragment, int step) {this.step = step; this.fragment = fragment; }

@Override
public final void run() {

    switch (step) {
        case 0:
            fragment.updateContent();
            break;
        case 1:
            break;
        default:
            BleScanner.getInstance().scanDevice(fragment.getScanResult(), true);
            break;
    }
}
}
