/*
 * A reusable callback whose action number picks what to do with the value it receives, with target
 * and extra cast to the types that action expects. Action 0 starts a filtered BLE scan once the
 * scanner reports status 0, or stops scanning if no device is waiting. Action 1 records an
 * internet check in a diagnosis screen. Action 2 reacts to a sound setting change from a list row.
 * Any other action advances a car setup flow. In that flow the device is found or created, license
 * and pairing conflicts are checked, and the next screen, firmware update or completion is chosen.
 * Screen classes are gathered in the extra list along the way.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.bridge.ui.StatusType;
import app.bridge.ui.DiagnosisFragment;
import app.bridge.ui.ResultConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import app.bridge.ActionCallback;
import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;
import app.bridge.config.SmartControlState;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.PedalRfDevice;
import app.powercontrol.PowerControlFeature;
import activesound.SoundSettingsFragment;
import app.ui.status.StatusFragment;
import app.bridge.firmware.FirmwareUpdater;
import app.player.IndicatorState;
import app.player.ListItemView;

import app.scan.PedalScanFragment;
import app.scan.AbstractScanFragment;
import app.scan.SetupCompleteFragment;
import app.scan.CarFlowTask;
import app.scan.FragmentListTask;
import app.scan.FlowStepTask;
import app.scan.CarFlowController;
import app.scan.LicenseScanFragment;
import app.scan.ScanFragment;
import app.scan.CarSelectionFragment;
import app.scan.CarInputFragment;
import app.scan.LicenseInfoFragment;
import app.scan.LicenseActivationFragment;
import app.scan.SmartControlFragment;

public final class DeviceAction implements Consumer {
    /**
     * Each action fixes the types of target, extra and the accepted value: 0 means BleScanner,
     * List and Integer; 1 means DiagnosisFragment, StatusType and Boolean; 2 means
     * SoundSettingsFragment, ListItemView and Boolean; any other means CarFlowController,
     * ArrayList and Integer. A mismatch throws ClassCastException.
     */
    public final int action;
    public final Object target;
    public final Object extra;

    public DeviceAction(Object target, int i, Object extra) {
        this.action = i;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object value) {
        // This stays null only on the path that opens CarSelectionFragment; every other path that
        // reaches the final runWithTransition sets it first.
        FragmentListTask fragmentListTask = null;
        switch (this.action) {
            case 0: {
                BleScanner bleScanner = (BleScanner) this.target;
                List serviceUuids = (List) this.extra;
                int status = ((Integer) value).intValue();
                // Only status 0 acts; any other status leaves the scanner untouched.
                if (status == 0) {
                    if (!bleScanner.hasDeviceToScan()) {
                        bleScanner.setScanning(false);
                        AppDelegate.logDebug("No device to scan. Scanning stopped");
                        return;
                    }
                    BluetoothAdapter bluetoothAdapter = bleScanner.bluetoothAdapter;
                    // Pending batched results go to bleScanner as the scan callback before the new
                    // scan starts with the same callback.
                    bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(bleScanner);
                    // An empty UUID list is passed as null, so the scan applies no filter instead
                    // of an empty one.
                    bluetoothAdapter.getBluetoothLeScanner().startScan(!serviceUuids.isEmpty() ? serviceUuids : null, bleScanner.scanSettings, bleScanner);
                    AppDelegate.logDebug("scan started with services " + serviceUuids);
                    // scanning is set only after startScan returns; if startScan throws, the flag
                    // keeps its old value.
                    bleScanner.scanning = true;
                    return;
                }
                return;
            }
            case 1: {
                DiagnosisFragment diagnosisFragment = (DiagnosisFragment) this.target;
                StatusType statusType = (StatusType) this.extra;
                boolean isReachable = ((Boolean) value).booleanValue();
                int defaultFlag = DiagnosisFragment.DEFAULT_FLAG;
                // A reachable result finishes the step as CLEAR; an unreachable one uses the
                // StatusType from extra, and the log line reads "Internet OK" or "Internet ERROR"
                // to match.
                StatusType finishedStatus = StatusType.CLEAR;
                if (!isReachable) {
                    finishedStatus = statusType;
                }
                diagnosisFragment.onStepFinished(finishedStatus);
                diagnosisFragment.appendLog("Internet ".concat(isReachable ? "OK" : "ERROR"));
                return;
            }
            case 2: {
                SoundSettingsFragment soundSettingsFragment = (SoundSettingsFragment) this.target;
                View view = (ListItemView) this.extra;
                boolean success = ((Boolean) value).booleanValue();
                int defaultMode = SoundSettingsFragment.DEFAULT_MODE;
                // On failure, only error type 3 is shown and the row's tag is never read.
                if (!success) {
                    StatusFragment.showErrorType(3);
                    return;
                }
                // The row's tag must be an Integer, or the cast throws. The value goes, with the
                // fragment and view, into the callback passed to the progress indicator shown with
                // the Loading text.
                int intValue = ((Integer) view.getTag()).intValue();
                AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.WAIT, soundSettingsFragment.getString(R.string.Loading), true, new androidx.activity.o(soundSettingsFragment, intValue, view, 7));
                return;
            }
            default: {
                CarFlowController carFlowController = (CarFlowController) this.target;
                ArrayList finishActions = (ArrayList) this.extra;
                int status = ((Integer) value).intValue();
                // Status 0 advances the flow, status 2 re-queries the scanner, and any other
                // status does nothing.
                if (status == 0) {
                    // An active flow takes the device linked to the selected car; otherwise it
                    // takes the car's settings device.
                    RfDevice product = carFlowController.isActive ? carFlowController.selectedCar.linkedDevice : carFlowController.selectedCar.getSettings();
                    TransitionType layout = TransitionType.LEFT_RIGHT;
                    // errorType 4 is used only when an existing bridge has no Bluetooth device.
                    int errorType = 4;
                    AppDelegate appDelegate;
                    CustomFragment nextFragment;
                    // A device with no Bluetooth device is handled like no device at all.
                    if (product == null || product.bluetoothDevice == null) {
                        // No paired device yet: reuse the one stored in the car profile or create a new one
                        Car car = carFlowController.pendingProfile;
                        RfDevice existingDevice;
                        if (car != null) {
                            // Inside the pending car profile, the lookup is by BridgeDevice when
                            // the flow is active, otherwise by the selected car's settings class.
                            Class<?> settingsClass = carFlowController.isActive ? BridgeDevice.class : carFlowController.selectedCar.getSettingsClass();
                            existingDevice = car.findDeviceByClass(settingsClass);
                        } else {
                            existingDevice = null;
                        }
                        if (existingDevice != null) {
                            if (existingDevice instanceof BridgeDevice) {
                                BridgeDevice bridgeDevice = (BridgeDevice) existingDevice;
                                if (bridgeDevice.bluetoothDevice == null) {
                                    StatusFragment.showErrorType(errorType);
                                    return;
                                }
                                ProfileProduct profileProduct = carFlowController.selectedCar;
                                // Custom sounds need bridge software 1.6 or newer; for example,
                                // 1.5 shows error 11 and stops.
                                if ((profileProduct instanceof CustomSoundsProduct) && bridgeDevice.softwareVersion < 1.6f) {
                                    StatusFragment.showErrorType(11);
                                    return;
                                }
                                // The bridge is reused only if it does not yet hold a product of
                                // the selected car's class. In that case it is linked and the flow
                                // moves on with isLoading cleared.
                                if (bridgeDevice.getProduct(profileProduct.getClass()) == null) {
                                    if (carFlowController.isActive) {
                                        carFlowController.selectedCar.linkedDevice = bridgeDevice;
                                    } else {
                                        carFlowController.selectedCar.setSettings(bridgeDevice);
                                    }
                                    carFlowController.isLoading = false;
                                    carFlowController.showNextScreen();
                                    return;
                                }
                            }
                            // Reached when an existing bridge already holds this product class, or
                            // when the existing device is not a bridge.
                            StatusFragment.showErrorMessage(AppDelegate.getInstance().mainActivity.getResources().getString(R.string.this_bridge_already_has_a_valid_license_for_the_se));
                            return;
                        }
                        RfDevice newDevice;
                        try {
                            if (carFlowController.isActive) {
                                newDevice = new BridgeDevice();
                            } else {
                                // A fresh settings device is made by reflection, so the settings
                                // class needs an accessible no-argument constructor; failures are
                                // rethrown unchecked.
                                newDevice = (RfDevice) carFlowController.selectedCar.getSettingsClass().newInstance();
                            }
                        } catch (IllegalAccessException | InstantiationException e) {
                            throw new RuntimeException(e);
                        }
                        if (carFlowController.isActive) {
                            carFlowController.selectedCar.linkedDevice = (BridgeDevice) newDevice;
                        } else {
                            carFlowController.selectedCar.setSettings(newDevice);
                        }
                        carFlowController.isLoading = false;
                        // ScanFragment is the default next step. A non-bridge device switches to
                        // PedalScanFragment only for a car product of the dalrador RfDevice type,
                        // and any other product stops with "Unknown Product".
                        carFlowController.pendingAction = new ScanFragment(carFlowController.selectedCar, newDevice);
                        if (!(newDevice instanceof BridgeDevice)) {
                            if (!(carFlowController.selectedCar instanceof app.dalrador.pages.RfDevice)) {
                                StatusFragment.showErrorMessage("Unknown Product");
                                return;
                            }
                            carFlowController.pendingAction = new PedalScanFragment(carFlowController.selectedCar, newDevice);
                        }
                        appDelegate = AppDelegate.getInstance();
                        nextFragment = carFlowController.pendingAction;
                        fragmentListTask = new FragmentListTask(finishActions, 2);
                    } else {
                        // A device already bound to a car other than the pending profile stops the
                        // flow with a failure screen. That screen names the other car's make,
                        // model and engine, separated by blank lines.
                        Car pairedCar = CarListManager.getInstance().findCarWithDevice(product);
                        if (pairedCar != null && !pairedCar.equals(carFlowController.pendingProfile)) {
                            String message = AppDelegate.getInstance().mainActivity.getResources().getString(R.string.this_bridge_already_is_paired_to_a_different_car_i) + "\n\n" + pairedCar.make + "\n\n" + pairedCar.model + "\n\n" + pairedCar.engine;
                            String title = AppDelegate.getInstance().mainActivity.getResources().getString(R.string.Car);
                            StatusFragment.showScreen(new StatusFragment(title, R.raw.task_failure, message));
                            return;
                        }
                        boolean isBridge = product instanceof BridgeDevice;
                        if (isBridge) {
                            BridgeDevice bridgeDevice = (BridgeDevice) product;
                            String carId = bridgeDevice.licenseInfo.carId;
                            // A bridge licensed for a car id other than the pending profile's
                            // triggers a car update fetch with ActionCallback(7) and ends this
                            // step.
                            if (carId != null && (carFlowController.pendingProfile == null || !carId.equals(carFlowController.pendingProfile.carId))) {
                                FirmwareUpdater.getInstance().fetchCarUpdate(bridgeDevice.licenseInfo.carId, bridgeDevice.licenseInfo.bridgeSerialNumber, true, new ActionCallback(7, carFlowController));
                                return;
                            }
                        }
                        if (carFlowController.pendingProfile == null) {
                            appDelegate = AppDelegate.getInstance();
                            // Without a pending profile the user picks a car first, and no
                            // FragmentListTask accompanies the transition.
                            nextFragment = new CarSelectionFragment(carFlowController, false);
                        } else {
                            // finishActions gathers the screen classes that later FragmentListTask
                            // instances receive, so the list grows along the path taken.
                            finishActions.add(CarSelectionFragment.class);
                            finishActions.add(CarInputFragment.class);
                            if (isBridge) {
                                BridgeDevice bridgeDevice = (BridgeDevice) product;
                                int size = bridgeDevice.products.size();
                                ArrayList extraProducts = new ArrayList();
                                PowerControlFeature powerControl = bridgeDevice.powerControlProduct;
                                if (powerControl != null) {
                                    extraProducts.add(powerControl);
                                }
                                DalraDorProduct dalraDor = bridgeDevice.dalraDorProduct;
                                if (dalraDor != null) {
                                    extraProducts.add(dalraDor);
                                }
                                // Installed products plus any power control and DalraDor features
                                // are compared with the license count. For example, 2 products,
                                // power control and 3 licenses give 3 = 3, so isPending is set.
                                // The same bridge with 2 licenses gives 3 ≠ 2, but 2 products = 2
                                // licenses, so licenses are synced.
                                if (extraProducts.size() + size != bridgeDevice.licenseInfo.countLicenses()) {
                                    if (carFlowController.isPending || bridgeDevice.products.size() == bridgeDevice.licenseInfo.countLicenses()) {
                                        if (!carFlowController.isLoading) {
                                            bridgeDevice.licenseInfo.syncLicenses(bridgeDevice, carFlowController.pendingProfile);
                                            // After the sync, isLoading is true only if a license
                                            // exists for the selected car; this later skips the
                                            // activation screen.
                                            carFlowController.isLoading = bridgeDevice.licenseInfo.getLicenseFor(carFlowController.selectedCar) != null;
                                            ArrayList licensedProducts = new ArrayList();
                                            PowerControlFeature licensedPowerControl = bridgeDevice.powerControlProduct;
                                            if (licensedPowerControl != null) {
                                                licensedProducts.add(licensedPowerControl);
                                            }
                                            DalraDorProduct licensedDalraDor = bridgeDevice.dalraDorProduct;
                                            if (licensedDalraDor != null) {
                                                licensedProducts.add(licensedDalraDor);
                                            }
                                            // The bridge is added to the profile only once, and
                                            // only when it carries a power control or DalraDor
                                            // feature.
                                            if (!licensedProducts.isEmpty() && !carFlowController.pendingProfile.devices.contains(bridgeDevice)) {
                                                carFlowController.pendingProfile.addDevice(bridgeDevice);
                                            }
                                        }
                                    } else {
                                        // A license count that matches neither check, while not
                                        // pending, opens the license info screen and ends this
                                        // step.
                                        AppDelegate.getInstance().runWithTransition(new LicenseInfoFragment(bridgeDevice), layout, new FragmentListTask(finishActions, 3));
                                        return;
                                    }
                                } else {
                                    carFlowController.isPending = true;
                                }
                            }
                            finishActions.add(LicenseInfoFragment.class);
                            if (isBridge) {
                                // A bridge with no license found for the selected car goes to
                                // license activation.
                                if (!carFlowController.isLoading) {
                                    AppDelegate.getInstance().runWithTransition(new LicenseActivationFragment(carFlowController.selectedCar, product), layout, new FragmentListTask(finishActions, 4));
                                    return;
                                }
                            } else {
                                ProfileProduct profileProduct = carFlowController.selectedCar;
                                if ((profileProduct instanceof app.dalrador.pages.RfDevice) && !carFlowController.isLoading) {
                                    if (profileProduct instanceof DalraDorProduct) {
                                        int dalraDorType = ((PedalRfDevice) product).productType;
                                        // A non-zero product type from the pedal device replaces
                                        // the DalraDor type, and default profiles are rebuilt from
                                        // it. Type 0 leaves the existing profiles as they are.
                                        if (dalraDorType != 0) {
                                            ((DalraDorProduct) profileProduct).dalraDorType = dalraDorType;
                                            profileProduct.setProfiles(profileProduct.createDefaultProfiles(), false);
                                        }
                                    }
                                    LicenseScanFragment licenseScanFragment = carFlowController.pendingAction;
                                    Product selectedProduct = carFlowController.selectedCar;
                                    String serialNumber = selectedProduct.serialNumber;
                                    // The license scan reuses the pending screen with mode 2 and
                                    // the product serial number. It reports back through
                                    // CarFlowTask(2), so the flow stops here for now.
                                    licenseScanFragment.startScanning(2, selectedProduct, new CarFlowTask(carFlowController, 2), serialNumber, null);
                                    return;
                                }
                            }
                            finishActions.add(ScanFragment.class);
                            finishActions.add(AbstractScanFragment.class);
                            finishActions.add(PedalScanFragment.class);
                            finishActions.add(LicenseActivationFragment.class);
                            // Store the car profile if it is not in the car list yet
                            if (CarListManager.getInstance().findCar(carFlowController.pendingProfile.key) == null) {
                                carFlowController.isImporting = true;
                                ArrayList cars = new ArrayList((ArrayList) CarListManager.getInstance().cars);
                                cars.add(0, carFlowController.pendingProfile);
                                CarListManager.getInstance().setCars(cars);
                                CarListManager.getInstance().setActiveCar(carFlowController.pendingProfile);
                                CarListManager.getInstance().save();
                            }
                            if (isBridge) {
                                BridgeDevice bridgeDevice = (BridgeDevice) product;
                                // Car software is updated when setup is unfinished and the bridge
                                // is licensed for another car id, or when the profile is newer.
                                // For example, profile version 3 over license car version 2
                                // updates. The controller is completion callback, so the flow
                                // resumes after the update.
                                if ((!carFlowController.isSetupDone && !carFlowController.pendingProfile.carId.equals(bridgeDevice.licenseInfo.carId)) || carFlowController.pendingProfile.version > bridgeDevice.licenseInfo.carVersion) {
                                    bridgeDevice.setState(5);
                                    FirmwareUpdater.getInstance().start(Collections.singletonList("car_software"), bridgeDevice, false);
                                    FirmwareUpdater.getInstance().completionCallback = carFlowController;
                                    return;
                                }
                            }
                            ProfileProduct selectedCar = carFlowController.selectedCar;
                            // With no selected car, or a smart control state already known, setup
                            // completes. A newly imported profile is saved and the garage shown.
                            // Otherwise the completion screen appears unless it is already
                            // current, every profile device gets state 2, those with a Bluetooth
                            // device are disconnected, and the flow resets.
                            if (selectedCar == null || selectedCar.smartControlState != SmartControlState.UNKNOWN) {
                                finishActions.add(SmartControlFragment.class);
                                if (carFlowController.isImporting) {
                                    carFlowController.isImporting = false;
                                    CarListManager.getInstance().saveAndShowGarage(new FlowStepTask(carFlowController, finishActions, 0), null);
                                    return;
                                }
                                if (!(AppDelegate.getInstance().getCurrentFragment() instanceof SetupCompleteFragment)) {
                                    AppDelegate.getInstance().runWithTransition(new SetupCompleteFragment(), layout, new FragmentListTask(finishActions, 6));
                                }
                                for (RfDevice device : (ArrayList<RfDevice>) carFlowController.pendingProfile.devices) {
                                    device.setState(2);
                                    if (device.bluetoothDevice != null) {
                                        BleScanner.getInstance().disconnectDevice(device);
                                    }
                                }
                                carFlowController.reset(true);
                                return;
                            }
                            // An UNKNOWN smart control state sends the user to the smart control
                            // screen, with finish task 5.
                            appDelegate = AppDelegate.getInstance();
                            SmartControlFragment smartControlFragment = new SmartControlFragment(carFlowController.selectedCar);
                            fragmentListTask = new FragmentListTask(finishActions, 5);
                            nextFragment = smartControlFragment;
                        }
                    }
                    // Shared exit for the paths that chose a next screen: a new device, car
                    // selection or smart control.
                    appDelegate.runWithTransition(nextFragment, layout, fragmentListTask);
                } else if (status == 2) {
                    // Status 2 re-queries the scanner state, and the result goes to
                    // ResultConsumer(2) for this controller.
                    BleScanner.getInstance().queryState(false, new ResultConsumer(2, carFlowController));
                }
                return;
            }
        }
    }
}
