/*
 * Drives the scan screen for pedal and power-control RF products. The Init state shows pairing
 * instructions that depend on whether the product is a PowerControlFeature. Progress runs through
 * delayed ScanStateRunnable steps: step 0 500 ms after a passing ready check, step 2 two seconds
 * after Ready, and step 1 three seconds after a product update arrives with a serial number.
 * disconnectDevice branches on whether the Bluetooth device exists and is bonded. The license
 * input is hidden, and the help section is re-anchored to the input's position.
 */
package app.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.device.StateUpdateTask;
import app.dialog.InfoDialog;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.powercontrol.PowerControlFeature;
import app.util.DimensionUtils;

import java.util.Collections;

public final class PedalScanFragment extends AbstractScanFragment {
    public static final int STATE_IDLE = 0;

    public PedalScanFragment(ProfileProduct product, RfDevice rfDevice) {
        super(product, rfDevice);
    }

    @Override
    public final void handleScanResult(Intent intent) {
        super.handleScanResult(intent);

        // isAdded guards the fragment pop so it only happens while the fragment is attached.
        if (intent.getParcelableExtra("object") instanceof RfDevice && isAdded()) {
            RfDevice device = intent.getParcelableExtra("object");
            if(device!=null && device.equals(scanResult)){
                // If the scanned device has lost its Bluetooth device, the screen is closed.
                if(device.bluetoothDevice == null) {
                    AppDelegate.getInstance().popFragment(null, null);
                }
            }
        }
    }

    @Override
    public final void handleNewIntent(Intent intent) {
        if (intent.getParcelableExtra("object") instanceof ProfileProduct) {

            app.dalrador.pages.RfDevice device = intent.getParcelableExtra("object");
            // Acts only on the product this screen scans, and only once it has a serial number.
            if (device != null && device.equals(product) && product.serialNumber != null) {
                new Handler().postDelayed(new ScanStateRunnable(this, 1), 3 * 1000L);
            }
        }
    }

    @Override
    public final void disconnectDevice() {
        BluetoothDevice bluetoothDevice = scanResult.bluetoothDevice;

        // Without a Bluetooth device, the screen returns to the Scan state and passes
        // StateUpdateTask(8) as the end action.
        if (bluetoothDevice == null) {
            setScanState(ScanViewState.ScanViewStateScan, true, new StateUpdateTask(8));
        } else if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            // While the device is not yet bonded, only a "Bonding..." dialog is shown and scanning
            // does not start.
            InfoDialog.show("Bonding...");
        } else {
            // Both the pedal and the power box are RF products.
            app.dalrador.pages.RfDevice device = ((app.dalrador.pages.RfDevice) product);
            // Starts scanning with state 3, ScanStateRunnable step 3 as the restart action, and
            // the device's infoText as the only remote control name.
            this.startScanning(3, product, new ScanStateRunnable(this, 3), product.serialNumber, Collections.singletonList(device.infoText));
        }
    }

    @Override
    public final void buildHelpSection() {

        super.buildHelpSection();

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(rootLayout);
        constraints.clear(helpContainer.getId(), ConstraintSet.TOP);
        // buildLicenseInput makes the input INVISIBLE but keeps its layout slot, so the help
        // section is pinned 40 dp below that slot's top.
        constraints.connect(helpContainer.getId(), ConstraintSet.TOP, inputContainer.getId(), ConstraintSet.TOP, DimensionUtils.dpToPx(40));
        constraints.applyTo(rootLayout);
    }


    @Override
    public final void buildLicenseInput() {
        super.buildLicenseInput();

        inputContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void openHelp(String url) {

        // The url argument is ignored; the help key is chosen by product type.
        super.openHelp(product instanceof PowerControlFeature ? "help_scan_power_control" : "help_scan_pedal_control");
    }

    @Override
    public final void setScanState(ScanViewState nextState, boolean animated, Runnable endAction) {

        super.setScanState(nextState, animated, endAction);

        // Branches on nextState here. For a pedal product, the text holds two model headings with
        // their instructions, then the 000000 pairing hint.
        if (nextState == ScanViewState.ScanViewStateInit) {

            StringBuilder msg = new StringBuilder();
            if (product instanceof PowerControlFeature) {
                msg.append(getResources().getString(R.string.pairing_hold_plus_minus)).append("\n");
            } else {

                msg.append("Pedal Control Pro\n").append(getResources().getString(R.string.prepare_6_digit_serial_number_printed_on_the_back_)).append("\n\n\n");
                msg.append("Pedal Control Plus\n").append(getResources().getString(R.string.pairing_hold_plus));
            }

            msg.append("\n").append(getResources().getString(R.string.enter_000000_by_pairing_process));
            scanTitle.setText(msg.toString());
        } else if (nextState == ScanViewState.ScanViewStateReady) {
            new Handler().postDelayed(new ScanStateRunnable(this, 2), 2000L);
        } else if (nextState == ScanViewState.ScanViewStateScan) {
            animateOverlay(false);
        } else {
            // Every other state, such as ScanDone or ScanFailed, gets centered title text.
            scanTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }

    @Override
    public final void updateContent() {

        scanTitle.setText("");
        // The failure message is written after setScanState, so it replaces any title the state
        // change set.
        setScanState(ScanViewState.ScanViewStateScanFailed, true, null);
        scanTitle.setText(getResources().getString(R.string.no_device_connection_make_sure_device_is_nearby_an));
    }

    @Override
    public final boolean checkScanReady() {

        if (super.checkScanReady()) {

            // Schedules ScanStateRunnable step 0 only when the base check passes, and returns the
            // base result.
            new Handler().postDelayed(new ScanStateRunnable(this, 0), 500L);
            return true;
        }
        return false;
    }

    public final void animateOverlay(boolean visible)
    {
        continueButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        continueButton.animate().alpha(visible ? 1 : 0).setDuration(500).start();
    }
}
