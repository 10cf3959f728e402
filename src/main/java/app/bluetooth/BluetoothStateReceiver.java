/*
 * Reacts to system broadcasts on behalf of one BleScanner, and the mode fixed at construction
 * selects which broadcast is handled. Mode 0 restarts scanning when location comes back on. Mode 1
 * follows the Bluetooth adapter between on and off: it starts or stops scanning, dismisses the
 * scan dialog, and marks every device disconnected. Mode 2 passes bond state changes to the
 * RfDevice that findDevice matches. Any other mode handles pairing requests for a matched device.
 * Each branch first checks the intent action, so an intent with a different action changes
 * nothing.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

import app.bridge.config.RfDevice;

public final class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Selects the branch: 0 handles location providers, 1 the adapter state, 2 bond state changes,
     * and any other value handles pairing requests.
     */
    public final int mode;
    public final BleScanner manager;

    public BluetoothStateReceiver(BleScanner manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        switch (mode) {
            case 0:
                String action = intent.getAction();
                if (action != null && action.equals("android.location.PROVIDERS_CHANGED")) {
                    // Settings.Secure.getInt without a default throws when location_mode is
                    // missing; the catch only logs that, and nothing else changes.
                    try {
                        int locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
                        if (locationMode != 0) {
                            // Only values 1 to 3 restart scanning, and only while hasDeviceToScan
                            // is true; any other non-zero value is ignored.
                            if ((locationMode == 1 || locationMode == 2 || locationMode == 3) && manager.hasDeviceToScan()) {
                                manager.setScanning(true);
                            }
                        } else {
                            AppDelegate.logDebug("LOCATION_MODE_OFF");
                        }
                    } catch (Exception e) {
                        AppDelegate.logDebug(e);
                    }
                }
                return;

            case 1:
                String action2 = intent.getAction();
                // The transitional TURNING_ON and TURNING_OFF states fail this check, so only the
                // settled OFF and ON states trigger any work.
                if (action2 != null && action2.equals("android.bluetooth.adapter.action.STATE_CHANGED") && (manager.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF || manager.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
                    boolean isBluetoothOn = manager.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;

                    if (isBluetoothOn) {
                        Fragment scanDialog = manager.scanDialog;
                        // The dialog is dismissed only while it is visible and the app is in the
                        // foreground; otherwise it stays open.
                        if (scanDialog != null && scanDialog.isVisible() && !AppDelegate.inBackground) {
                            manager.scanDialog.dismiss();
                        }
                    }

                    if (isBluetoothOn) {
                        if (manager.hasDeviceToScan()) {
                            manager.setScanning(true);
                        }
                    } else {
                        manager.setScanning(false);
                    }

                    // Only when the adapter went off is each device given onDisconnected(0); when
                    // it came on, the loop changes nothing.
                    for (RfDevice product : (ArrayList<RfDevice>) manager.devices) {
                        if (!isBluetoothOn) {
                            product.onDisconnected(0);
                        }
                    }
                }
                return;

            case 2:
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    BluetoothDevice bondingDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bondingDevice == null) {
                        AppDelegate.logDebug("Bonding device is null...");
                    } else {
                        // If an extra is missing, both states fall back to BOND_NONE. The pair
                        // reaches the device as previous then new, and a BluetoothDevice that
                        // findDevice cannot match is only logged.
                        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                        int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                        AppDelegate.logDebug("bondingStateChanged: " + bondState + " " + bondingDevice.getName());
                        RfDevice bondedDevice = manager.findDevice(bondingDevice);
                        if (bondedDevice != null) {
                            bondedDevice.onBondStateChanged(previousBondState, bondState);
                        }
                    }
                }
                return;

            default:
                if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
                    BluetoothDevice pairingDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    if (pairingDevice == null) {
                        AppDelegate.logDebug("Bonding device is null...");
                    } else {
                        // The Integer.MIN_VALUE default keeps a request without a variant extra
                        // from matching 0. An exception from isReady is logged and not rethrown,
                        // so the broadcast completes either way.
                        RfDevice pairedDevice = manager.findDevice(pairingDevice);
                        // Pairing variant 0 expects a PIN
                        if (pairedDevice != null && intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE) == 0) {
                            try {
                                pairedDevice.isReady();
                            } catch (Exception e) {
                                AppDelegate.logDebug("Error entering PIN automatically: " + e.getMessage());
                            }
                        }
                    }
                }
                return;
        }
    }
}
