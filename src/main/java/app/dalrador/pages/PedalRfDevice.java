/*
 * Recognises pedal controllers in BLE scans and runs their GATT session on behalf of a
 * DalraDorProduct. matchesScan accepts a device named with a "PB" prefix whose single advertised
 * service is one of three UUIDs, and records which one as productType. onServicesFound picks the
 * write and notify characteristics from those services and the serial number characteristic from
 * Device Information. After the descriptor write the serial number is read. onValueRead then sets
 * state 5, broadcasts the connection change and queues the first product commands, while
 * notifications flow to the product's onResponse.
 */
package app.dalrador.pages;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.Product;
import app.bridge.config.RfDevice;
import app.scan.CarFlowController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class PedalRfDevice extends RfDevice {
    /**
     * Filled by getDefaultMode. For a new device, checkActiveProfile may use the selected car
     * instead.
     */
    public DalraDorProduct pedalProduct;
    /**
     * Set by matchesScan to 1, 0 or 2 according to the advertised service UUID.
     */
    public int productType;
    public BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Only values from this characteristic reach the product in onValueChanged.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattCharacteristic serialCharacteristic;

    @Override
    public final int getItemNumber() {
        return 65599;
    }

    @Override
    public final String getDisplayName() {
        return Product.getResources().getString(R.string.pedal_control);
    }

    @Override
    public final int getListIconResId() {
        return R.drawable.pedal_control_rf_image_all;
    }

    @Override
    public final void getDefaultMode() {
        // Looks up the DalraDorProduct through getProduct and stores it in pedalProduct; nothing
        // is returned.
        this.pedalProduct = (DalraDorProduct) getProduct(DalraDorProduct.class);
    }

    @Override
    public final boolean matchesScan(BluetoothDevice device, ScanRecord record) {
        // Records shorter than 62 bytes are rejected before any other check.
        if (record == null || record.getBytes().length < 62) {
            return false;
        }
        if (record.getServiceUuids() == null) {
            return false;
        }
        if (record.getServiceUuids().size() != 1) {
            return false;
        }
        String deviceName = device.getName();
        if (deviceName == null || !deviceName.startsWith("PB")) {
            return false;
        }
        if (record.getServiceUuids() == null) {
            return false;
        }
        if (record.getServiceUuids().size() != 1) {
            return false;
        }
        // The advertised service UUID tells the hardware variant
        String uuid = String.valueOf(record.getServiceUuids().get(0));
        if (uuid.equalsIgnoreCase("49535343-FF8E-4AE5-8FA9-9FAFD205E544")) {
            this.productType = 1;
        } else if (uuid.equalsIgnoreCase("49535343-FF8E-4AE5-8FA9-9FAF3AF0E544")) {
            this.productType = 0;
        } else {
            if (!uuid.equalsIgnoreCase("49535343-FF8E-4AE5-5645-2DAF3AF0E544")) {
                return false;
            }
            this.productType = 2;
        }
        // With no stored identifier, any matching device is accepted; otherwise only the device
        // whose address equals it.
        String identifier = this.identifier;
        if (identifier == null) {
            return true;
        }
        String deviceAddress = device.getAddress();
        return identifier.equals(deviceAddress);
    }

    @Override
    public final void onServicesFound(BluetoothGatt gatt) {
        // Services other than the three pedal ones and Device Information are skipped.
        for (BluetoothGattService service : this.gatt.getServices()) {
            String serviceUuid = service.getUuid().toString();
            if (!serviceUuid.equalsIgnoreCase("49535343-FF8E-4AE5-8FA9-9FAFD205E544")
                    && !serviceUuid.equalsIgnoreCase("49535343-FF8E-4AE5-8FA9-9FAF3AF0E544")
                    && !serviceUuid.equalsIgnoreCase("49535343-FF8E-4AE5-5645-2DAF3AF0E544")) {
                // Device Information service: keep the serial number characteristic
                if (serviceUuid.equalsIgnoreCase("0000180a-0000-1000-8000-00805f9b34fb")) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        String ch = characteristic.getUuid().toString();
                        if (ch.equalsIgnoreCase("00002a25-0000-1000-8000-00805f9b34fb")) {
                            this.serialCharacteristic = characteristic;
                        }
                    }
                }
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String ch = characteristic.getUuid().toString();
                // In a pedal service, the 8841 characteristic becomes the write target, and the
                // 1E4D one becomes the notify source with notifications enabled.
                if (ch.equalsIgnoreCase("49535343-8841-43F4-A8D4-ECBE34729BB3")) {
                    this.writeCharacteristic = characteristic;
                } else {
                    String ch2 = characteristic.getUuid().toString();
                    if (ch2.equalsIgnoreCase("49535343-1E4D-4BD9-BA61-23C647249616")) {
                        this.notifyCharacteristic = characteristic;
                        RfDevice.enableNotifications(gatt, characteristic);
                    }
                }
            }
        }
    }

    @Override
    public final void onValueChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        boolean same = characteristic.equals(this.notifyCharacteristic);
        if (same) {
            // Responses go to the product chosen by checkActiveProfile and are dropped when there
            // is none.
            DalraDorProduct product = checkActiveProfile();
            if (product != null) {
                product.onResponse(value);
            }
        }
    }

    @Override
    public final void isReady() {
    }

    @Override
    public final void onDescriptorWritten(BluetoothGatt gatt) {
        // Follows the notification setup: reads the serial number, which onValueRead handles.
        gatt.readCharacteristic(this.serialCharacteristic);
    }

    @Override
    public final String getInitState() {
        int ptype;
        // Returns a service UUID only when auto-unlock is on: type 0 and type 2 each get their
        // own. Type 1, any other type or a missing product gives null.
        if (this.pedalProduct == null) {
            return null;
        }
        if (!this.pedalProduct.autoUnlock) {
            return null;
        }
        ptype = this.pedalProduct.dalraDorType;
        if (ptype == 0) {
            return "49535343-FF8E-4AE5-8FA9-9FAF3AF0E544";
        }
        if (ptype != 2) {
            return null;
        }
        return "49535343-FF8E-4AE5-5645-2DAF3AF0E544";
    }

    @Override
    public final boolean trySend(byte[] data) {
        // The base class decides whether sending is allowed; on success the bytes go to the write
        // characteristic.
        if (!super.trySend(data)) {
            return false;
        }
        writeValue(this.writeCharacteristic, data);
        return true;
    }

    @Override
    public final void onBondStateChanged(int oldState, int newState) {
        super.onBondStateChanged(oldState, newState);
        // 12 is BluetoothDevice.BOND_BONDED, so getMaxProfileCount runs once bonding completes.
        if (newState == 12) {
            getMaxProfileCount();
        }
    }

    @Override
    public final void onDisconnected(int status) {
        // The product's handleKeyEvent returning false stops the base disconnect handling. With no
        // product, the base handling always runs.
        if (this.pedalProduct != null && !this.pedalProduct.handleKeyEvent(status)) {
            return;
        }
        super.onDisconnected(status);
    }

    @Override
    public final void onValueRead(BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString();
        // Only the serial number read is handled here.
        if (!uuid.equalsIgnoreCase("00002a25-0000-1000-8000-00805f9b34fb")) {
            return;
        }
        // The serial number names the device and completes the connection
        byte[] raw = characteristic.getValue();
        // The bytes are decoded with the platform default charset; e.g. the bytes of "1234" give
        // serialNumber "PD_1234".
        String ver = new String(raw);
        this.serialNumber = "PD_".concat(ver);
        // A repeat read in state 5 only refreshes the serial number.
        if (this.connectionState == 5) {
            return;
        }
        setState(5);
        LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceConnectionStateChanged").putExtra("object", this));
        DalraDorProduct product = checkActiveProfile();
        if (product == null) {
            return;
        }
        product.initFields();
        // Known devices first ask for the active program (type 1) or for feature and programs
        // status (other types). Every device then asks for info, and sendNextCommand starts the
        // queue.
        if (!this.isNew) {
            if (this.pedalProduct.dalraDorType == 1) {
                product.commandQueue.add(RfCommand.GET_ACTIVE_PROGRAM);
            } else {
                product.commandQueue.add(RfCommand.GET_FEATURE_STATUS);
                product.commandQueue.add(RfCommand.GET_PROGRAMS_STATUS);
            }
        }
        product.commandQueue.add(RfCommand.GET_INFO);
        product.sendNextCommand();
    }

    public final DalraDorProduct checkActiveProfile() {
        // Normally pedalProduct. A new device being set up while a DalraDorProduct is selected in
        // CarFlowController gets that car instead.
        DalraDorProduct product = this.pedalProduct;
        if (this.isNew && CarFlowController.getInstance().hasSelectedCar()
                && CarFlowController.getInstance().selectedCar instanceof DalraDorProduct) {
            product = (DalraDorProduct) CarFlowController.getInstance().selectedCar;
        }
        return product;
    }

    @Override
    public final void getMaxProfileCount() {
        super.getMaxProfileCount();
        // A new device joined to a selected DalraDorProduct also announces its connection state
        // after the base count.
        if (this.isNew && CarFlowController.getInstance().hasSelectedCar()
                && CarFlowController.getInstance().selectedCar instanceof DalraDorProduct) {
            LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("RFDeviceConnectionStateChanged").putExtra("object", this));
        }
    }

    @Override
    public final String createController() {
        // The same prefix that matchesScan requires of device names.
        return "PB";
    }
}
