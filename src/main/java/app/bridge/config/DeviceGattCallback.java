/*
 * Forwards GATT events for one connection to the RfDevice it was built with, driving the connect
 * sequence and the shared write queue. On connect it asks for a 512-byte MTU. The MTU result sets
 * the device's payload size and, through getMaxProfileCount, starts service discovery, whose
 * result goes to onServicesFound. Reads and notifications reach the device through whichever
 * overload the platform version calls. Each completed write clears the writing flag so the next
 * queued write can go out.
 */
package app.bridge.config;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.privobex.bridge.app.AppDelegate;

public final class DeviceGattCallback extends BluetoothGattCallback
{
    public final RfDevice device;

    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState)
    {
        super.onConnectionStateChange(bluetoothGatt, status, newState);

        RfDevice rfDevice = this.device;
        if (newState == BluetoothProfile.STATE_CONNECTED)
        {
            AppDelegate.logDebug("BLE Device is Connected. ");
            bluetoothGatt.requestMtu(512);
        }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            AppDelegate.logDebug("BLE Device is Disconnected. Status: ".concat(String.valueOf(status)));
            // State 6 is set before onDisconnected, which reads connectionState to decide on a
            // rescan; setState ignores 6 when the state is 1, so a device already at 1 stays there
            // and is not rescanned.
            rfDevice.setState(6);
            rfDevice.onDisconnected(status);
            rfDevice.bluetoothDevice = null;
        }
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status)
    {
        super.onMtuChanged(gatt, mtu, status);
        // A granted MTU of 247 gives maxPayload 243, the constructors' default, and a full grant
        // of 512 gives 508; writeValue compares payload lengths against this value.
        this.device.maxPayload = mtu - 4;
        this.device.getMaxProfileCount();
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        super.onServicesDiscovered(gatt, status);
        this.device.onServicesFound(gatt);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status)
    {
        super.onDescriptorWrite(bluetoothGatt, bluetoothGattDescriptor, status);
        this.device.onDescriptorWritten(bluetoothGatt);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicRead(gatt, characteristic, status);

        // From Android 13 the platform calls the overload that carries the value instead, so this
        // check keeps each read or notification from being handled twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            characteristic.getValue();
            this.device.onValueRead(characteristic);
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, byte[] value, int status)
    {
        super.onCharacteristicRead(bluetoothGatt, characteristic, value, status);
        this.device.onValueRead(characteristic);
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        super.onCharacteristicChanged(gatt, characteristic);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            byte[] value = characteristic.getValue();
            this.device.onValueChanged(characteristic, value);
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value)
    {
        super.onCharacteristicChanged(gatt, characteristic, value);
        this.device.onValueChanged(characteristic, value);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // setWriting(false) also sends the oldest queued write, whichever device queued it.
        this.device.setWriting(false);
    }

    public DeviceGattCallback(RfDevice device)
    {
        super();
        this.device = device;
    }
}
