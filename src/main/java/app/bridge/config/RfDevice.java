/*
 * Models a Bluetooth LE device that holds an ordered list of ProfileProduct children, persisting
 * them by serial number and tracking its link through an integer connectionState. Connection steps
 * arrive from DeviceGattCallback. The MTU result leads to getMaxProfileCount and service
 * discovery, and a disconnect resets fields through initFields, broadcasts the change and may
 * start a new scan. Outgoing writes go through writeValue, which sends one write at a time across
 * all devices using a static flag and three parallel static queues drained by setWriting(false).
 * The JSON and Parcel methods save and restore the version numbers, identifier and product list.
 */
package app.bridge.config;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.privobex.bridge.app.AppDelegate;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.bluetooth.BleScanner;
import state.BridgeStateMapper;
import app.util.DimensionUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RfDevice extends Product implements Parcelable
{

    /**
     * Version fields default to 0 when absent from JSON, and all three must be equal for matches()
     * to succeed.
     */
    public float bluetoothVersion;
    public float hardwareVersion;

    public float softwareVersion;

    public String identifier;

    /**
     * Ordered list of ProfileProduct; matches() compares it by position, and toJson keeps only
     * each entry's serial number.
     */
    public ArrayList products;

    /**
     * Changed through setState, which accepts only a move to 2 once the value is 1; initFields
     * sets 1 directly. trySend needs 5, getMaxProfileCount sets 4 and a GATT disconnect sets 6.
     */
    public int connectionState;

    public BluetoothGatt gatt;

    /**
     * 243 by default, mtu minus 4 after MTU negotiation, and 0 after initFields.
     */
    public int maxPayload;

    public BluetoothDevice bluetoothDevice;

    // Writes queued while a previous write is still in progress
    public static final ArrayList pendingData;

    /**
     * Parallel to pendingData: the characteristic each queued write targets.
     */
    public static final ArrayList pendingCharacteristics;

    // Parallel to pendingData: the device that queued each write
    private static final ArrayList pendingDevices = new ArrayList();

    /**
     * One flag for all devices, so a write in flight on any device makes writes from every other
     * device queue.
     */
    public static boolean writing;

    /**
     * Returns true only when a BluetoothDevice is bound and connectionState is 5; otherwise it
     * logs this device and the bytes and returns false.
     */
    public boolean trySend(byte[] data)
    {
        if (this.bluetoothDevice != null && this.connectionState == 5)
        {
            return true;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Send data failed: ");
        builder.append(this);
        builder.append(" ");
        builder.append(DimensionUtils.formatBytes(data));
        AppDelegate.logDebug(builder.toString());
        return false;
    }

    /**
     * Runs after MTU negotiation and needs bluetoothDevice and gatt set: it sets state 4 (ignored
     * at state 1), records the device address as identifier, then starts service discovery.
     */
    public void getMaxProfileCount()
    {
        this.setState(4);
        this.identifier = this.bluetoothDevice.getAddress();
        this.gatt.discoverServices();
    }

    /**
     * No-op here; called after products are loaded or replaced.
     */
    public void getDefaultMode()
    {

    }

    public void isReady()
    {
    }

    public void onDisconnected(int reason)
    {
        // Computed before initFields, because that resets connectionState to 1 and would hide
        // whether the link was already at 1.
        boolean shouldRescan;
        if (this.connectionState == 1)
        {
            shouldRescan = false;
        }
        else
        {
            shouldRescan = true;
        }

        this.initFields();

        for (Object item : this.products)
        {
            ProfileProduct product = (ProfileProduct) item;
            product.initFields();
        }

        if (this.connectionState != 2)
        {
            AppDelegate.getInstance();
            String action = "RFDeviceConnectionStateChanged";
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppDelegate.appContext);
            Intent intent = new Intent(action);
            intent.putExtra("object", this);
            broadcaster.sendBroadcast(intent);
        }

        // A device left at state 1, for example after delete() moved it there, is not scanned for
        // again.
        if (shouldRescan)
        {
            BleScanner.getInstance().scanDevice(this, false);
        }
    }

    public void onBondStateChanged(int previousBondState, int newBondState)
    {
        if (newBondState == BluetoothDevice.BOND_BONDED)
        {
            AppDelegate.logDebug("Bonding successful with device: " + this.getDisplayName());
            return;
        }
        else if (newBondState == BluetoothDevice.BOND_BONDING)
        {
            AppDelegate.logDebug("Bonding in progress with device: " + this.getDisplayName());
            return;
        }
        else if (newBondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDING)
        {
            AppDelegate.logDebug("Bonding failed with device: " + this.getDisplayName());
        }
    }

    /**
     * No-op here; DeviceGattCallback calls it when a descriptor write completes, such as the one
     * enableNotifications starts.
     */
    public void onDescriptorWritten(BluetoothGatt gatt)
    {
    }

    public void onServicesFound(BluetoothGatt gatt)
    {
    }

    /**
     * No-op here; receives notification bytes from both onCharacteristicChanged overloads.
     */
    public void onValueChanged(BluetoothGattCharacteristic characteristic, byte[] value)
    {
    }

    public void onValueRead(BluetoothGattCharacteristic bluetoothGattCharacteristic)
    {

    }

    /**
     * Sends data to the characteristic, or queues it when a write is in flight; nothing happens
     * when the characteristic or gatt is null.
     */
    public final void writeValue(BluetoothGattCharacteristic characteristic, byte[] data)
    {
        if (characteristic != null)
        {
            BluetoothGatt gatt = this.gatt;
            if (gatt != null)
            {
                if (writing)
                {
                    pendingData.add(data);
                    pendingCharacteristics.add(characteristic);
                    pendingDevices.add(this);
                } else
                {
                    // Payloads larger than the negotiated size are written with response
                    int writeType = characteristic.getWriteType();
                    // With maxPayload 243, a 300-byte payload uses WRITE_TYPE_DEFAULT and a
                    // 20-byte payload uses WRITE_TYPE_NO_RESPONSE; the type is set only when it
                    // differs.
                    if (data.length > this.maxPayload)
                    {
                        if (writeType != BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                        {
                            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        }
                    }
                    else if (writeType != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                    {
                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    }

                    characteristic.setValue(data);
                    // The flag is set before the call, so the completion callback that clears it
                    // always follows the set. A rejected write clears it at once.
                    this.setWriting(true);
                    if (!gatt.writeCharacteristic(characteristic))
                    {
                        writing = false;
                        AppDelegate.logDebug("Failed to write " + DimensionUtils.formatBytes(data));
                    }
                    else
                    {
                        AppDelegate.logDebug("SENT: length: " + (data.length) + " data: " + DimensionUtils.formatBytes(data));
                    }
                }
            }
        }
    }

    /**
     * Serials match when both are null or equal; after that the three versions, the identifier and
     * the products must match too.
     */
    public boolean matches(Product other)
    {
        boolean sameSerial;
        if (this.serialNumber == null && other.serialNumber == null)
        {
            sameSerial = true;
        }
        else
        {
            String serial = this.serialNumber;
            if (serial != null && serial.equals(other.serialNumber))
            {
                sameSerial = true;
            }
            else
            {
                sameSerial = false;
            }
        }

        if (sameSerial)
        {
            RfDevice device = (RfDevice) other;
            if (this.bluetoothVersion != device.bluetoothVersion)
            {
                return false;
            }

            if (this.hardwareVersion != device.hardwareVersion)
            {
                return false;
            }

            if (this.softwareVersion != device.softwareVersion)
            {
                return false;
            }

            String identifier = this.identifier;
            // The identifier is compared only when this device has one; a null here accepts any
            // identifier on the other device.
            if (identifier != null && !identifier.equals(device.identifier))
            {
                return false;
            }

            if (this.products.size() != device.products.size())
            {
                return false;
            }

            // Order matters: products [A, B] against [B, A] fail at index 0.
            for (int i = 0; i < this.products.size(); ++i)
            {
                if (!((ProfileProduct) this.products.get(i)).isSameProduct((Product) device.products.get(i)))
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public String getInitState()
    {
        return null;
    }

    public boolean createDefaultProfiles()
    {
        // True when getInitState returns null, which the version in this class does.
        return this.getInitState() == null;
    }

    @Override
    public void readFromJson(JSONObject json)
    {
        try
        {
            if (json.has("serialNr"))
            {
                this.serialNumber = json.getString("serialNr");
            }
            else
            {
                this.serialNumber = null;
            }
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }

        // Missing keys become 0 or null, so a partial JSON object still loads.
        try
        {
            if (json.has("bluetoothVersion"))
            {
                this.bluetoothVersion = (float) json.getDouble("bluetoothVersion");
            }
            else
            {
                this.bluetoothVersion = 0.0F;
            }

            if (json.has("hardwareVersion"))
            {
                this.hardwareVersion = (float) json.getDouble("hardwareVersion");
            }
            else
            {
                this.hardwareVersion = 0.0F;
            }

            if (json.has("softwareVersion"))
            {
                this.softwareVersion = (float) json.getDouble("softwareVersion");
            }
            else
            {
                this.softwareVersion = 0.0F;
            }

            if (json.has("identifier"))
            {
                this.identifier = json.getString("identifier");
            }
            else
            {
                this.identifier = null;
            }

            ArrayList serialNumbers = new ArrayList();
            ArrayList loadedProducts = new ArrayList();
            // The key includes the serial read above, so serialNumber must be set first; serial X1
            // gives RFDeviceProducts_X1, and a null serial gives RFDeviceProducts_null.
            String key = "RFDeviceProducts_" + this.serialNumber;
            if (json.has(key))
            {
                serialNumbers = (ArrayList) new Gson().fromJson(json.getString(key), TypeToken.getParameterized(ArrayList.class, String.class).getType());
            }

            // Each stored serial is loaded through Product.load; entries that come back null are
            // skipped, and the rest are linked back to this device.
            for (int i = 0; i < serialNumbers.size(); ++i)
            {
                ProfileProduct product = (ProfileProduct) Product.load((String) serialNumbers.get(i));
                if (product != null)
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append("loaded product ");
                    builder.append(product.serialNumber);
                    AppDelegate.logDebug(builder.toString());
                    product.setSettings(this);
                    loadedProducts.add(product);
                }
            }

            this.products = new ArrayList(loadedProducts);
            this.getDefaultMode();
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        // A JSONException is logged rather than thrown, so a partly filled object is still
        // returned.
        try
        {
            json.put("serialNr", this.serialNumber);
            json.put("item_number", this.getItemNumber());
        }
        catch (JSONException e)
        {
            AppDelegate.logDebug(e);
        }

        try
        {
            json.put("bluetoothVersion", this.bluetoothVersion);
            json.put("hardwareVersion", this.hardwareVersion);
            json.put("softwareVersion", this.softwareVersion);
            json.put("identifier", this.identifier);
            // Products are stored as a JSON array string of their serial numbers, under the same
            // serial-based key that readFromJson looks up.
            ArrayList serialNumbers = new ArrayList();

            for (int i = 0; i < this.products.size(); ++i)
            {
                serialNumbers.add(((ProfileProduct) this.products.get(i)).serialNumber);
            }
            StringBuilder key = new StringBuilder();
            key.append("RFDeviceProducts_");
            key.append(this.serialNumber);
            json.put(key.toString(), (new Gson()).toJson(serialNumbers));
        }
        catch (JSONException e)
        {
            AppDelegate.logDebug(e);
        }

        return json;
    }

    /**
     * Returns the first product whose runtime class equals type exactly; subclasses of type do not
     * match, and null comes back when none does.
     */
    public ProfileProduct getProduct(Class type)
    {
        for (Object item : this.products)
        {
            ProfileProduct product = (ProfileProduct) item;
            if (product.getClass() == type)
            {
                return product;
            }
        }

        return null;
    }

    /**
     * Resets the link: connectionState goes straight to 1 without setState's check, the GATT
     * handle is closed and dropped, and the writing flag is cleared for every device; entries
     * already queued stay in the static lists.
     */
    @Override
    public void initFields()
    {
        this.connectionState = 1;
        BluetoothGatt currentGatt = this.gatt;
        if (currentGatt != null)
        {
            currentGatt.close();
            this.gatt.disconnect();
        }

        this.gatt = null;
        this.bluetoothDevice = null;
        writing = false;
        this.maxPayload = 0;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    /**
     * Turns on notifications locally, then writes the descriptor; completion arrives through
     * onDescriptorWrite.
     */
    public static void enableNotifications(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        gatt.setCharacteristicNotification(characteristic, true);
        // Client Characteristic Configuration descriptor
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Matches only while no device is bound and the scanned name contains the string from
     * createController(); a device with no name never matches.
     */
    public boolean matchesScan(BluetoothDevice device, ScanRecord record)
    {
        boolean matches;
        if (this.bluetoothDevice == null && device != null && device.getName() != null && device.getName().contains(this.createController()))
        {
            matches = true;
        }
        else
        {
            matches = false;
        }

        return matches;
    }

    public String createController()
    {
        return "MAXHAUST_DEVICE";
    }

    @Override
    public final void delete()
    {
        // Products are deleted first; setState(1) then asks BleScanner to disconnect when a device
        // is bound, and from then on setState accepts only 2.
        for (Object item : this.products)
        {
            ProfileProduct product = (ProfileProduct) item;
            product.delete();
        }

        if (this.bluetoothDevice != null)
        {
            this.setState(1);
        }

        super.delete();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // Field order here must match the Parcel constructor; gatt and maxPayload are not written.
        parcel.writeFloat(this.bluetoothVersion);
        parcel.writeFloat(this.hardwareVersion);
        parcel.writeFloat(this.softwareVersion);
        parcel.writeString(this.identifier);
        parcel.writeList(this.products);
        int state = this.connectionState;
        parcel.writeInt(BridgeStateMapper.ordinal(state));
        parcel.writeParcelable(this.bluetoothDevice, flags);
    }

    public RfDevice(Parcel parcel)
    {
        // maxPayload is not parceled, so it restarts at 243 until an MTU is negotiated.
        this.maxPayload = 243;
        this.bluetoothVersion = parcel.readFloat();
        this.hardwareVersion = parcel.readFloat();
        this.softwareVersion = parcel.readFloat();
        this.identifier = parcel.readString();
        ArrayList list = new ArrayList();
        this.products = list;
        parcel.readList(list, ProfileProduct.class.getClassLoader());
        this.connectionState = BridgeStateMapper.values(7)[parcel.readInt()];
        this.bluetoothDevice = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    /**
     * At state 1, setState(6) is ignored and setState(2) applies; moving to 1 with a bound device
     * also asks BleScanner to disconnect it.
     */
    public final void setState(int state)
    {
        if (this.connectionState != 1 || state == 2)
        {
            if (state == 1)
            {
                BluetoothDevice device = this.bluetoothDevice;
                if (device != null)
                {
                    BleScanner.getInstance().disconnectDevice(this);
                }
            }

            this.connectionState = state;
        }
    }

    /**
     * Clearing the flag sends the oldest queued write through writeValue on the device that queued
     * it, which sets the flag again; one entry is taken per call, and the next goes out on the
     * following write completion.
     */
    public final void setWriting(boolean isWriting)
    {
        writing = isWriting;
        if (!isWriting)
        {
            if (!pendingData.isEmpty())
            {
                byte[] data = (byte[]) pendingData.get(0);
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) pendingCharacteristics.get(0);
                ((RfDevice) pendingDevices.get(0)).writeValue(characteristic, data);
                // The heads are removed after writeValue returns, always all three together so the
                // lists stay aligned.
                pendingData.remove(0);
                pendingCharacteristics.remove(0);
                pendingDevices.remove(0);
            }
        }
    }

    public static final Parcelable.Creator<RfDevice> CREATOR;

    public final void setProducts(ArrayList products)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("setProducts to ");
        builder.append(this);
        builder.append(" old products: ");
        builder.append(this.products);
        builder.append(" new products: ");
        builder.append(products);
        AppDelegate.logDebug(builder.toString());

        // contains uses equals: incoming products not already present are saved, then old ones
        // missing from the new list are deleted.
        for (Object item : products)
        {
            ProfileProduct profile = (ProfileProduct) item;
            profile.setSettings(this);
            if (!this.products.contains(profile))
            {
                profile.save();
            }
        }

        for (Object item : this.products)
        {
            ProfileProduct product = (ProfileProduct) item;
            if (!products.contains(product))
            {
                product.delete();
            }
        }

        // The list is copied, so later changes to the caller's list do not reach this device; the
        // device is then saved and listeners are told.
        this.products = new ArrayList(products);
        this.save();
        AppDelegate.getInstance();
        String action = "RFDeviceProductsChanged";
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppDelegate.appContext);
        Intent intent = new Intent(action);
        intent.putExtra("object", this);
        broadcaster.sendBroadcast(intent);
        this.getDefaultMode();
    }

    /**
     * Starts with no products, zero versions and the default maxPayload of 243.
     */
    public RfDevice()
    {
        this.maxPayload = 243;
        this.bluetoothVersion = 0.0F;
        this.hardwareVersion = 0.0F;
        this.softwareVersion = 0.0F;
        this.identifier = null;
        this.products = new ArrayList();
    }

    static
    {
        pendingData = new ArrayList();
        pendingCharacteristics = new ArrayList();
        writing = false;
        CREATOR = new com.google.android.material.timepicker.g_2(8);
    }
}
