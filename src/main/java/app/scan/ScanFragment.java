/*
 * Runs the license scan flow for bridge devices, treating the inherited scanResult as a
 * BridgeDevice throughout. When the base class reports the scan ready, it posts a delayed
 * DispatchRunnable on the shared handler and sends a READ packet to the device. If a later intent
 * carries that same device, every pending handler callback is removed, so the delayed runnable
 * never runs. The remaining overrides set the license format, the title texts and the device
 * fields filled from a received value list.
 */
package app.scan;

import android.content.Intent;
import android.os.Handler;

import activesound.DispatchRunnable;
import app.bridge.BridgeDevice;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.bridge.config.Product;
import app.bridge.config.RfDevice;
import app.bridge.config.ProfileProduct;
import app.util.DimensionUtils;

import java.util.List;

public final class ScanFragment extends AbstractScanFragment {
   public static final int NO_FLAGS = 0;
   public final Handler handler = new Handler();
   public int attempts;

   public ScanFragment(ProfileProduct config, RfDevice profile) {
      super(config, profile);
   }

   @Override
   public final RfDevice getScanResult() {
      return (BridgeDevice)this.scanResult;
   }

   @Override
   public final void handleNewIntent(Intent intent) {
      // A missing extra returns null, and null fails instanceof, so an intent without a device is
      // ignored.
      if (intent.getParcelableExtra("object") instanceof BridgeDevice) {
         BridgeDevice device = (BridgeDevice)intent.getParcelableExtra("object");
         // Stop the pending callbacks once the scanned device is the expected one
         if (device != null && device.equals((BridgeDevice)this.scanResult)) {
            this.handler.removeCallbacksAndMessages(null);
            return;
         }
      }

   }

   @Override
   public final void buildLicenseInput() {
      super.buildLicenseInput();
      this.licenseInput.setHint("XXX-XXX-XXX");
      // Eleven is the full length of the hint "XXX-XXX-XXX": nine characters plus two dashes.
      this.licenseLength = 11;
   }

   @Override
   public final void setScanState(ScanViewState state, boolean animate, Runnable onDone) {
      super.setScanState(state, animate, onDone);
      if (state == ScanViewState.ScanViewStateInit) {
         // The bridge-connection prompt replaces the title only in the Init state, after the base
         // class has applied the state.
         this.scanTitle.setText(this.getContext().getString(com.privobex.bridge.R.string.you_need_to_connect_a_bridge_in_order_to_activate_));
      }

   }

   @Override
   public final boolean checkScanReady() {
      if (!super.checkScanReady()) {
         return false;
      } else {
         // This callback fires after 2000 ms unless handleNewIntent first receives the same device
         // and clears the handler.
         this.handler.postDelayed(new DispatchRunnable(21, this), 2000L);
         ((BridgeDevice)this.scanResult).sendPacket(FeatureId.BRIDGE, PacketCommand.READ, null);
         return true;
      }
   }

   @Override
   public final void onProductsReceived(Product product, List values) {
      BridgeDevice device = (BridgeDevice)product;
      // The list must hold at least three entries, in this order: version, RF UUID, UUID. A
      // non-numeric version throws NumberFormatException.
      device.hardwareVersion = Float.parseFloat(values.get(0).toString());
      device.rfUuid = DimensionUtils.parseUuid(values.get(1).toString());
      device.uuid = DimensionUtils.parseUuid(values.get(2).toString());
   }

   @Override
   public final void startScanning(int mode, Product product, Runnable onDone, String serialNumber, List features) {
      BridgeDevice device = (BridgeDevice)this.scanResult;
      device.serialNumber = serialNumber;
      // The current scanResult is passed rather than the product argument, and the features list
      // is replaced by null.
      super.startScanning(mode, device, onDone, serialNumber, null);
   }

   @Override
   public final void updateContent() {
      this.scanTitle.setText("");
      this.setScanState(ScanViewState.ScanViewStateScanFailed, true, null);
      // The no-device message is written after setScanState, so it is the last text set on the
      // title.
      this.scanTitle.setText(this.getContext().getString(com.privobex.bridge.R.string.no_device_found_for_given_license_make_sure_bridge));
   }
}
