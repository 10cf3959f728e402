/*
 * Progress listener that treats the received float as a version and asks the updater to validate
 * the device serial before one file is downloaded. The request uses code 8 and carries the file
 * name with the formatted app version. It passes the product, its serial and the car config, and a
 * DownloadResponseHandler receives the reply with the same version, type and file name.
 */
package app.bridge.firmware;

import com.privobex.bridge.app.AppDelegate;
import app.bridge.config.Product;
import app.util.DimensionUtils;

import java.util.Arrays;

public final class DownloadRequest implements ProgressListener {
    public final FirmwareUpdater controller;
    public final String fileName;
    public final int type;

    public DownloadRequest(FirmwareUpdater firmwareUpdater, String str, int i) {
        this.controller = firmwareUpdater;
        this.fileName = str;
        this.type = i;
    }

    @Override
    public final void onProgress(float f) {
        FirmwareUpdater firmwareUpdater = this.controller;
        Product product = this.controller.device;
        String serialNumber = product.serialNumber;

        firmwareUpdater.validateSerial(product, serialNumber, null, this.controller.carConfig, 8, Arrays.asList(this.fileName, DimensionUtils.format(AppDelegate.getInstance().appVersion)), new DownloadResponseHandler(f, this.type, this.controller, this.fileName));
    }
}
