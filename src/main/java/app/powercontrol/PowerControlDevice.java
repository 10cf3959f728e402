/*
 * Connects to a power-control unit over Bluetooth LE and feeds its replies to the active
 * power-control feature. onServicesFound stores the characteristic used for both writes and
 * notifications, and the Device Information firmware revision characteristic. Finishing the
 * notification setup triggers onDescriptorWritten, which reads the firmware revision. onValueRead
 * then parses the version, moves the device to state 5, broadcasts the change and queues the first
 * commands. Later notifications go through onValueChanged to whichever feature checkActiveProfile
 * picks, and trySend writes outgoing commands to the same characteristic.
 */
package app.powercontrol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.BridgeDevice;
import app.dalrador.pages.RfCommand;
import app.scan.CarFlowController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class PowerControlDevice extends RfDevice {

    /**
     * Serves both directions: trySend writes commands to it, notifications are enabled on it, and
     * onValueChanged forwards only its notifications.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public PowerControlFeature product;
    /**
     * Set only when the standard Device Information service exposes a Firmware Revision String;
     * onDescriptorWritten reads it.
     */
    public BluetoothGattCharacteristic firmwareRevisionCharacteristic;

    @Override
    public final String createController() {
        // The same prefix that matchesScan requires at the start of the advertised name.
        return "DTE-";
    }

    @Override
    public final int getListIconResId() {
        return R.drawable.power_control_license;
    }

    @Override
    public final int getItemNumber() {
        return 65663;
    }

    @Override
    public final void onServicesFound(BluetoothGatt gatt) {
        // Every service is scanned, so if a characteristic UUID appears more than once, the last
        // match wins.
        for (BluetoothGattService gattService : gatt.getServices()) {
            if (gattService.getUuid().toString().equalsIgnoreCase("49535343-FE7D-4AE5-8FA9-9FAFD205E455")) {
                for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                    if (characteristic.getUuid().toString().equalsIgnoreCase("49535343-1E4D-4BD9-BA61-23C647249616")) {
                        writeCharacteristic = characteristic;
                        // The descriptor write made here ends in onDescriptorWritten, which then
                        // starts the firmware read, so notifications are set up before any command
                        // is queued.
                        enableNotifications(gatt, writeCharacteristic);
                    }
                }
            }
            else if (gattService.getUuid().toString().equalsIgnoreCase("0000180a-0000-1000-8000-00805f9b34fb")) {
                for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                    if (characteristic.getUuid().toString().equalsIgnoreCase("00002a26-0000-1000-8000-00805f9b34fb")) {
                        firmwareRevisionCharacteristic = characteristic;
                    }
                }
            }
        }
    }

    @Override
    public final void onDescriptorWritten(BluetoothGatt gatt) {
        // Android GATT runs one operation at a time, so this read waits until the notification
        // descriptor write has completed.
        gatt.readCharacteristic(firmwareRevisionCharacteristic);
    }

    @Override
    public final void onValueChanged(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Notifications from any other characteristic are ignored.
        if (characteristic.equals(writeCharacteristic)) {
            PowerControlFeature active = checkActiveProfile();
            if (active != null) {
                active.onResponse(data);
            }
        }
    }

    @Override
    public final void onValueRead(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().toString().equalsIgnoreCase("00002a26-0000-1000-8000-00805f9b34fb")) {
            // The revision string must parse as a float, for example "1.5" gives 1.5f;
            // Float.parseFloat throws NumberFormatException on other text.
            String version = new String(characteristic.getValue());
            this.softwareVersion = Float.parseFloat(version);

            // Repeated firmware reads while already in state 5 return here, so the broadcast and
            // command queue run once per connection.
            if (connectionState == 5) {
                return;
            }

            setState(5);

            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceConnectionStateChanged").putExtra("object", this));

            PowerControlFeature activeProduct = checkActiveProfile();
            if (activeProduct == null) {
                return;
            }
            activeProduct.initFields();

            // For a device that is not new: if the linked device has pending flags, the product
            // command is sent instead and nothing is queued. Otherwise the queue becomes
            // GET_WARMUP_TIMER, GET_WARMUP_COUNTDOWN, GET_ACTIVE_PROGRAM, GET_INFO. A new device
            // queues only GET_INFO.
            if (!isNew) {
                BridgeDevice linkedDevice = activeProduct.linkedDevice;
                if (linkedDevice != null && linkedDevice.pendingFlags != 0) {
                    linkedDevice.sendProductCommand(activeProduct, true);
                    return;
                }
                activeProduct.commandQueue.add(RfCommand.GET_WARMUP_TIMER);
                activeProduct.commandQueue.add(RfCommand.GET_WARMUP_COUNTDOWN);
                activeProduct.commandQueue.add(RfCommand.GET_ACTIVE_PROGRAM);
            }
            activeProduct.commandQueue.add(RfCommand.GET_INFO);

            // Starts draining the queue; the following commands go out as replies arrive through
            // onValueChanged.
            activeProduct.sendNextCommand();
        }
    }

    /**
     * Uses the selected car only for a new device whose selected car is a PowerControlFeature.
     * Otherwise it falls back to product, which stays null until getDefaultMode has run.
     */
    public final PowerControlFeature checkActiveProfile() {
        return isNew && CarFlowController.getInstance().hasSelectedCar() && CarFlowController.getInstance().selectedCar instanceof PowerControlFeature ?
                (PowerControlFeature) CarFlowController.getInstance().selectedCar : product;
    }

    @Override
    public final boolean matchesScan(BluetoothDevice device, ScanRecord record) {
        // A match needs all of the following: a record of at least 62 bytes, exactly one
        // advertised service UUID, and a name of at least 10 characters starting with "DTE-".
        if (record != null && record.getBytes().length >= 62) {
            if (record.getServiceUuids() != null && record.getServiceUuids().size() == 1) {
                if (device.getName() != null && device.getName().length() >= 10) {
                    String name = device.getName();
                    if (!name.startsWith("DTE-")) {
                        return false;
                    }
                    // The first match stores the localized display name as serialNumber. Later
                    // matches succeed only while that stored value still equals getDisplayName().
                    if (serialNumber == null) {
                        serialNumber = getDisplayName();
                        return true;
                    }
                    return serialNumber.equals(getDisplayName());
                }
            }
        }
        return false;
    }

    @Override
    public final String getDisplayName() {
        return Product.getResources().getString(R.string.power_control);
    }

    @Override
    public final void onBondStateChanged(int prevState, int newState) {
        super.onBondStateChanged(prevState, newState);

        // Once bonded, getMaxProfileCount runs; for a new device with a power-control car
        // selected, it rebroadcasts the connection state.
        if (newState == BluetoothDevice.BOND_BONDED) {
            getMaxProfileCount();
        }
    }

    @Override
    public final boolean trySend(byte[] command) {
        // The base class decides whether sending is allowed; the write happens only when it
        // returns true.
        if (!super.trySend(command)) {
            return false;
        }
        writeValue(writeCharacteristic, command);
        return true;
    }

    @Override
    public final void onDisconnected(int state) {
        // With no product, nothing happens. Otherwise product.handleKeyEvent decides whether the
        // base disconnect handling runs.
        if (product != null) {
            if (product.handleKeyEvent(state)) {
                super.onDisconnected(state);
            }
        }
    }

    @Override
    public final void getDefaultMode() {
        product = (PowerControlFeature) getProduct(PowerControlFeature.class);
    }

    @Override
    public final String getInitState() {
        ProfileProduct profileProduct = ((ProfileProduct) product);
        // Returns the linked device's init state, or null when there is no product or no linked
        // device.
        return profileProduct != null && ((ProfileProduct) product).linkedDevice != null ? ((ProfileProduct) product).linkedDevice.getInitState() : null;
    }

    @Override
    public final void getMaxProfileCount() {
        super.getMaxProfileCount();
        // Same condition as the first branch of checkActiveProfile.
        if (isNew && CarFlowController.getInstance().hasSelectedCar() && CarFlowController.getInstance().selectedCar instanceof PowerControlFeature) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceConnectionStateChanged").putExtra("object", this));
        }
    }

    @Override
    public final void isReady() {

    }
}
