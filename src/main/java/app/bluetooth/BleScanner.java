/*
 * Keeps a list of RfDevice entries that wait for a Bluetooth LE link and runs one shared scan for
 * them. scanDevice adds a device and marks it state 2. setScanning builds service-UUID filters
 * (only in background) and passes them through queryState, which checks hardware, permissions and
 * adapter state and may show a bottom sheet for the first unmet requirement. onScanResult hands
 * the first waiting device that matches an advertisement to a posted task after marking it state
 * 3. A single lazily built instance owns a static Handler used for the scan timeout and registers
 * four broadcast receivers when built.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.ParcelUuid;

import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.CarListManager;
import androidx.emoji2.text.n_2;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import app.bridge.config.RfDevice;
import app.bridge.device.Car;
import app.header.BottomSheetFragment;
import app.dalrador.pages.PedalRfDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

public final class BleScanner extends ScanCallback {
    /**
     * Bit set read by showScanDialog through AppDelegate.hasFlag; a request code found in it
     * suppresses that dialog. Reset to 0 by the constructor.
     */
    public static int scanCount = 0;
    public static BleScanner instance;
    public static Handler handler;
    /**
     * Posted on the static handler with a 10 s delay by scheduleScanTimeout(true).
     */
    public final DelayedScanStop scanTimeoutTask = new DelayedScanStop(this, 0);
    /**
     * The second argument selects the receiver's role; registerReceivers binds these four to
     * location-provider changes, adapter state changes, bond state changes and pairing requests.
     */
    public final BluetoothStateReceiver locationReceiver = new BluetoothStateReceiver(this, 0);
    public final BluetoothStateReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this, 1);
    public final BluetoothStateReceiver bondStateReceiver = new BluetoothStateReceiver(this, 2);
    public final BluetoothStateReceiver pairingReceiver = new BluetoothStateReceiver(this, 3);
    /**
     * May be null on hardware without Bluetooth, which is why queryState and setScanning check it
     * before use; needs AppDelegate's appContext to exist when the scanner is built.
     */
    public final BluetoothAdapter bluetoothAdapter = ((BluetoothManager)AppDelegate.getInstance().appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    public final ScanSettings scanSettings = new ScanSettings.Builder().setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    /**
     * RfDevice entries known to the scanner; scanDevice never adds the same entry twice, and
     * entries are not removed in this class.
     */
    public final ArrayList devices = new ArrayList();
    /**
     * Set just before the scan sheet is shown and blocks any further sheet while true.
     */
    public boolean dialogShown;
    public BottomSheetFragment scanDialog;
    public boolean scanning;

    /**
     * Creates the Handler on the calling thread's Looper, so the first getInstance call decides
     * which thread runs the timeout task.
     */
    public BleScanner() {
        BleScanner.handler = new Handler();
        BleScanner.scanCount = 0;
        this.registerReceivers(true);
    }

    // Passes 0 when scanning is possible, otherwise the first missing requirement.
    public final void queryState(boolean showDialog, Consumer callback) {
        // Checks run in a fixed order and stop at the first failure: BLE feature 1, permission 2,
        // permission 4, adapter off or missing 8, permission 16, permission 32. With Bluetooth off
        // and all permissions granted, the result is 8, and the checks for 16 and 32 are never
        // reached.
        int state = 1;
        if(!AppDelegate.getInstance().appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            state = 1;
        }
        else if(MainActivity.isPermissionMissing(2)) {
            state = 2;
        }
        else if(MainActivity.isPermissionMissing(4)) {
            state = 4;
        }
        else if(this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
            state = 8;
        }
        else if(MainActivity.isPermissionMissing(16)) {
            state = 16;
        }
        else if(MainActivity.isPermissionMissing(32)) {
            state = 32;
        }
        else {
            state = 0;
        }

        // The callback still receives the nonzero state after the dialog is requested, so callers
        // must handle failure themselves.
        if(state != 0 && showDialog) {
            this.showScanDialog(state);
        }

        callback.accept(state);
    }

    public final void disconnectDevice(RfDevice rfDevice) {
        BluetoothDevice bluetoothDevice = rfDevice.bluetoothDevice;
        // Only a device that already has a bound BluetoothDevice has its GATT link closed.
        if(bluetoothDevice != null) {
            rfDevice.gatt.disconnect();
        }

        // Stops the shared scan once no listed device is still waiting in state 2.
        if(!this.hasDeviceToScan()) {
            this.setScanning(false);
        }
    }

    public final RfDevice findDevice(BluetoothDevice target) {
        ArrayList list = this.devices;
        int size = list.size();
        int index = 0;
        while(index < size) {
            Object item = list.get(index);
            ++index;
            RfDevice rfDevice = (RfDevice)item;
            BluetoothDevice bluetoothDevice = rfDevice.bluetoothDevice;
            // Entries not yet bound to a BluetoothDevice can never match, so a target with no
            // bound entry yields null.
            if(bluetoothDevice == null) {
                continue;
            }
            if(!bluetoothDevice.equals(target)) {
                continue;
            }

            return rfDevice;
        }

        return null;
    }

    public final void scanDevice(RfDevice device, boolean reset) {
        // A device already bound to hardware is not scanned again and keeps its current state.
        if(device.bluetoothDevice != null) {
            AppDelegate.logDebug("Device is already connected. scan ignored " + device);
            return;
        }

        AppDelegate.logDebug("scanDevice " + device + " " + reset);
        ArrayList list = this.devices;
        if(!list.contains(device)) {
            list.add(device);
        }

        // State 2 marks the device as waiting for a scan hit; onScanResult and hasDeviceToScan
        // select devices by this value.
        device.setState(2);
        // Stopping first forces setScanning(true) to rebuild filters and rerun queryState; without
        // reset, an already running scan only logs the same-mode message and still goes through
        // queryState.
        if(reset) {
            this.setScanning(false);
        }

        this.setScanning(true);
    }

    public final void scheduleScanTimeout(boolean schedule) {
        if(AppDelegate.getInstance().appContext == null) {
            return;
        }

        if(schedule) {
            // Schedules scanTimeoutTask 10 000 ms ahead; this branch assumes the handler was
            // created by the constructor.
            BleScanner.handler.postDelayed(this.scanTimeoutTask, 10000);
            return;
        }

        if(BleScanner.handler != null) {
            // A null token removes every pending callback and message on this handler, not just
            // the timeout task.
            BleScanner.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unregistering needs a matching earlier registration, because Context.unregisterReceiver
     * throws for a receiver that is not registered.
     */
    public final void registerReceivers(boolean register) {
        if(register) {
            AppDelegate.getInstance().appContext.registerReceiver(this.bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
            AppDelegate.getInstance().appContext.registerReceiver(this.locationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            AppDelegate.getInstance().appContext.registerReceiver(this.bondStateReceiver, new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"));
            AppDelegate.getInstance().appContext.registerReceiver(this.pairingReceiver, new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST"));
            return;
        }

        AppDelegate.getInstance().appContext.unregisterReceiver(this.bluetoothStateReceiver);
        AppDelegate.getInstance().appContext.unregisterReceiver(this.locationReceiver);
        AppDelegate.getInstance().appContext.unregisterReceiver(this.bondStateReceiver);
        AppDelegate.getInstance().appContext.unregisterReceiver(this.pairingReceiver);
    }

    public final void setScanning(boolean enable) {
        // Only logs; a repeated request is not skipped, so enabling twice still reruns queryState.
        if(enable == this.scanning) {
            AppDelegate.logDebug("same scan mode: " + enable);
        }

        if(!enable) {
            BluetoothAdapter adapter = this.bluetoothAdapter;
            if(adapter != null && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(this);
                AppDelegate.logDebug("scan stopped");
            }

            // Marks the scan stopped even when no LE scanner was available to stop.
            this.scanning = false;
            return;
        }

        ArrayList scanFilters = new ArrayList();
        // In background, filters come from every car's devices rather than from this.devices: each
        // device in state 2 with a non-null getInitState adds a service-UUID filter, and
        // ParcelUuid.fromString rejects strings that are not UUIDs. In foreground the list stays
        // empty.
        if(AppDelegate.getInstance().inBackground) {
            Iterator iterator = ((ArrayList) CarListManager.getInstance().cars).iterator();
            while(iterator.hasNext()) {
                Iterator iterator1 = ((Car)iterator.next()).devices.iterator();
                while(iterator1.hasNext()) {
                    RfDevice device = (RfDevice)iterator1.next();

                    if(device.connectionState == 2 && device.getInitState() != null) {
                        scanFilters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(device.getInitState())).build());
                    }
                }
            }

            // Returns without touching the scanning flag, so a background request with no
            // filterable device leaves the previous mode in place.
            if(scanFilters.isEmpty()) {
                AppDelegate.logDebug("No device to scan in background. Scan ignored...");
                return;
            }
        }

        // The dialog flag is true, so an unmet requirement can raise the sheet; DeviceAction
        // receives the resulting state together with the filter list.
        this.queryState(true, new DeviceAction(this, 0, scanFilters));
    }

    public final boolean hasDeviceToScan() {
        Iterator iterator = this.devices.iterator();
        while(iterator.hasNext()) {
            RfDevice rfDevice = (RfDevice)iterator.next();
            // Only devices in state 2 count; in background a device also needs a non-null
            // getInitState, matching the filter rule in setScanning. An empty list yields false.
            if(rfDevice.connectionState == 2) {
                if(!AppDelegate.getInstance().inBackground) {
                    return true;
                }

                if(AppDelegate.getInstance().inBackground) {
                    if(rfDevice.getInitState() != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void showScanDialog(int requestCode) {
        // Any of these guards makes the call a no-op: a visible sheet, a sheet already shown, the
        // app in background, or the request code present in scanCount.
        BottomSheetFragment dialog = this.scanDialog;
        if(dialog != null) {
            if(dialog.isVisible()) {
                return;
            }
        }

        if(this.dialogShown) {
            return;
        }

        if(AppDelegate.getInstance().inBackground) {
            return;
        }

        if(AppDelegate.hasFlag(BleScanner.scanCount, requestCode)) {
            return;
        }

        this.scanDialog = new BottomSheetFragment();
        // Bluetooth animation defaults: looping forever (repeat count -1) at 1.5× speed and double
        // scale.
        this.scanDialog.loadingView.setSpeed(1.5F);
        this.scanDialog.loadingView.setRepeatCount(-1);
        this.scanDialog.loadingView.setScaleX(2);
        this.scanDialog.loadingView.setScaleY(2);
        Context context = AppDelegate.getInstance().appContext;
        // Color int -65536 is 0xFFFF0000, opaque red.
        this.scanDialog.titleView.setTextColor(-65536);
        this.scanDialog.titleView.setText(context.getString(R.string.Bluetooth));
        this.scanDialog.requestCode = requestCode;

        int resId = R.raw.bluetooth;
        // Codes 16, 32 and 128 replace the title and switch to the location animation; other codes
        // keep the Bluetooth title. A code with no case keeps only the title and the default
        // animation.
        switch(requestCode) {
            case 1: {
                this.scanDialog.subtitleView.setText(context.getString(R.string.ble_is_not_supported_by_this_platform));
                break;
            }
            case 2:
            case 4: {
                this.scanDialog.subtitleView.setText(context.getString(R.string.this_app_needs_bluetooth_permission_to_discover_co));
                this.scanDialog.message = context.getString(R.string.grant_now);
                break;
            }
            case 8: {
                this.scanDialog.subtitleView.setText(context.getString(R.string.please_turn_on_bluetooth_to_start_searching_device));
                this.scanDialog.message = context.getString(R.string.enable);
                break;
            }
            case 16: {
                this.scanDialog.titleView.setText(context.getString(R.string.location_service));
                this.scanDialog.subtitleView.setText(context.getString(R.string.location_service_permission));
                this.scanDialog.message = context.getString(R.string.grant_now);

                resId = R.raw.location_service;
                break;
            }
            case 32: {
                this.scanDialog.titleView.setText(context.getString(R.string.location_service));
                this.scanDialog.subtitleView.setText(context.getString(R.string.location_service_turn_on));
                this.scanDialog.message = context.getString(R.string.enable);

                resId = R.raw.location_service;
                break;
            }
            case 64: {
                this.scanDialog.subtitleView.setText(context.getString(R.string.this_app_is_not_authorized_to_use_bluetooth_please));
                this.scanDialog.message = context.getString(R.string.go_to_settings);
                break;
            }
            case 128: {
                this.scanDialog.titleView.setText(context.getString(R.string.location_service));
                this.scanDialog.subtitleView.setText(context.getString(R.string.location_service_permission_manual));
                this.scanDialog.message = context.getString(R.string.go_to_settings);

                resId = R.raw.location_service;
                break;
            }
        }

        this.scanDialog.animationRes = resId;
        // The location animation is shown at normal scale instead of the doubled Bluetooth scale.
        if(resId == R.raw.location_service) {
            this.scanDialog.loadingView.setSpeed(1.5F);
            this.scanDialog.loadingView.setRepeatCount(-1);
            this.scanDialog.loadingView.setScaleX(1);
            this.scanDialog.loadingView.setScaleY(1);
        }

        this.scanDialog.listener = new b0_2(this, context, 25);
        // Set before the transition runs, so a second request arriving meanwhile is dropped.
        this.dialogShown = true;
        AppDelegate.getInstance().runWithTransition(this.scanDialog, TransitionType.UP_DOWN, new DelayedScanStop(this, 1));
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BluetoothDevice scanned = result.getDevice();
        ArrayList list = this.devices;
        int size = list.size();
        int index = 0;
        while(index < size) {
            RfDevice rfDevice = (RfDevice)list.get(index);
            ++index;
            // A device qualifies only if it is non-null, waiting in state 2 and has no GATT
            // connection yet.
            if(rfDevice == null) {
                continue;
            }
            else if(rfDevice.connectionState != 2) {
                continue;
            }
            else if(rfDevice.gatt != null) {
                continue;
            }

            ScanRecord scanRecord = result.getScanRecord();
            result.getRssi();
            if(!rfDevice.matchesScan(scanned, scanRecord)) {
                continue;
            }

            // State 3 removes the device from later matching before the posted task runs. A
            // PedalRfDevice waits 2000 ms, others run on the next loop. The break lets one
            // advertisement claim at most one device.
            rfDevice.setState(3);
            new Handler().postDelayed(new n_2(this, rfDevice, scanned, 2), rfDevice instanceof PedalRfDevice ? 2000 : 0);
            break;
        }
    }

    public static BleScanner getInstance() {
        // The first call builds the scanner, which also creates the shared Handler, resets
        // scanCount and registers the receivers.
        if(BleScanner.instance == null) {
            BleScanner.instance = new BleScanner();
        }

        return BleScanner.instance;
    }
}
