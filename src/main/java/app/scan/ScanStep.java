package app.scan;

import app.bridge.config.Product;
import app.bridge.firmware.FirmwareUpdater;
import app.player.IndicatorState;
import com.privobex.bridge.R;

import java.util.List;

/**
 * Runs a serial validation for {@link LicenseScanFragment}.
 *
 * Step 0 shows the "please wait" indicator and queues step 1; any other step starts the
 * validation through {@link FirmwareUpdater} and reports to a {@link ScanResultCallback}.
 */
public final class ScanStep implements Runnable {

    public final LicenseScanFragment host;

    /** Product being validated. */
    public final Product scanConfig;

    /** String passed on to the validation. */
    public final String path;

    /** Index passed on to the validation and its callback. */
    public final int index;

    /** List passed on to the validation. */
    public final List items;

    /** Callback passed on to the {@link ScanResultCallback}. */
    public final Runnable onDone;

    /** Step to run. */
    public final int step;

    /**
     * Creates a step.
     *
     * @param host       the owning {@link LicenseScanFragment}.
     * @param scanConfig the product to validate.
     * @param path       string passed on to the validation.
     * @param index      index passed on to the validation.
     * @param items      list passed on to the validation.
     * @param onDone     callback passed on to the result callback.
     * @param step       step to run.
     */
    public ScanStep(LicenseScanFragment host, Product scanConfig, String path, int index, List items, Runnable onDone, int step) {
        this.step = step;
        this.host = host;
        this.scanConfig = scanConfig;
        this.path = path;
        this.index = index;
        this.items = items;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        int step = this.step;
        LicenseScanFragment host = this.host;
        switch (step) {
            case 0:
                // Step 0: show the "please wait" indicator, then run the validation step.
                host.footerView.applyStateWithText(IndicatorState.WAIT, host.getString(R.string.please_wait), true, new ScanStep(host, this.scanConfig, this.path, this.index, this.items, this.onDone, 1));
                break;

            default:
                // Start the validation for the current product.
                Product scanTask = this.scanConfig;
                String path = this.path;
                int index = this.index;
                List items = this.items;
                // host.scanResult and pendingProfile are read when this step runs, not when it was
                // created. The callback receives the same index and product.
                FirmwareUpdater.getInstance().validateSerial(scanTask, path, host.scanResult, CarFlowController.getInstance().pendingProfile, index, items, new ScanResultCallback(host, index, scanTask, this.onDone));
                break;
        }
    }
}
