/*
 * Keeps the shared state of a car setup flow and decides which screen comes next. showNextScreen
 * is the single decision point: with no selected product it opens product selection, with
 * isConnected unset it opens the privacy policy, and otherwise it asks BleScanner for the current
 * state through a DeviceAction. The open methods reset the flow, store the car profile and
 * product, and show a fragment. Callbacks from the input screens and CarFlowTask runnables feed
 * back into showNextScreen, so every step of the flow goes through it.
 */
package app.scan;

import app.bluetooth.BleScanner;
import app.bluetooth.DeviceAction;
import app.bluetooth.TransitionType;
import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.bridge.device.Car;
import app.bridge.firmware.CarListener;
import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.RfDevice;
import app.player.IndicatorState;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;

public final class CarFlowController implements DeviceCallback, CarListener {

    public boolean isActive;
    public boolean isConnected;
    public boolean isPending;
    public boolean isImporting;
    public  boolean isLoading;
    public boolean isSetupDone;
    public AbstractScanFragment pendingAction;
    public CustomFragment currentFragment;

    public Car pendingProfile;
    public ProfileProduct selectedCar;

    /**
     * Created on the first getInstance call; the constructor runs a full reset, so a new
     * controller starts with isConnected read from the settings.
     */
    public static CarFlowController instance;

    public CarFlowController() {
        reset(true);
    }

    public static CarFlowController getInstance() {

        if (instance == null)
            instance = new CarFlowController();

        return instance;
    }

    /**
     * pages starts empty. In the first two branches it is handed to FragmentListTask to run after
     * the transition. In the last branch it names PrivacyPolicyFragment and goes to the scanner
     * query with this controller.
     */
    public final void showNextScreen() {
        ArrayList pages = new ArrayList();

        if (selectedCar == null) {
            AppDelegate.getInstance().runWithTransition(new ProductSelectionFragment(),
                    TransitionType.LEFT_RIGHT, new FragmentListTask(pages, 0));
        } else if (!isConnected) {
            AppDelegate.getInstance().runWithTransition(new PrivacyPolicyFragment(),
                    TransitionType.LEFT_RIGHT, new FragmentListTask(pages, 1));
        } else {
            pages.add(PrivacyPolicyFragment.class);

           BleScanner.getInstance().queryState(true,
                   new DeviceAction(this, 3, pages));
        }
    }

    public final void reset(boolean resetAll) {

        // Transient flags are cleared on every reset, even when resetAll is false, so a partial
        // reset still drops any pending action and the setup-done mark.
        isPending = isLoading = false;
        pendingAction = null;
        isSetupDone = false;

        isActive = false;

        // release the car's linked device when the pending profile does not know it
        if (selectedCar != null && selectedCar.linkedDevice != null && pendingProfile != null && selectedCar.linkedDevice.serialNumber != null && pendingProfile.findDevice(selectedCar.linkedDevice.serialNumber) == null) {
            // The linked device is only released when its serial number is absent from the pending
            // profile. Its state is set before the disconnect, and the link is then cleared so the
            // next check sees no device.
            selectedCar.linkedDevice.setState(1);
            BleScanner.getInstance().disconnectDevice(selectedCar.linkedDevice);
            selectedCar.linkedDevice = null;
        }

        // This must come after the linked-device check, because that check needs selectedCar and
        // pendingProfile, which are cleared here.
        if (resetAll) {
            pendingProfile = null;
            selectedCar = null;
            isConnected = AppDelegate.getInstance().settings.privacyPolicyState;
            isImporting = false;

            // Only a smart-control fragment is forgotten here; any other current fragment stays
            // referenced.
            if (currentFragment instanceof SmartControlFragment)
                currentFragment = null;
        }
    }

    public final void setActive(boolean active) {
        isActive = active;

        // Deactivating while a smart-control screen is current ends that session and fully resets
        // the flow. It returns without choosing a next screen; every other case falls through to
        // showNextScreen.
        if (!active) {
            if (selectedCar != null)
                selectedCar.setSmartControlState(SmartControlState.INACTIVE);
            CustomFragment fragment = currentFragment;

            if (fragment instanceof SmartControlFragment) {
                ((SmartControlFragment) fragment).resetSession();
                reset(true);
                return;
            }
        }

        showNextScreen();
    }

    public final void openSmartControl(Car car, ProfileProduct product) {

        // A flow already holding a product is left alone, so a second open call while one is
        // running does nothing.
        if (hasSelectedCar())
            return;

        reset(true);
        pendingProfile = car;
        selectedCar = product;
        currentFragment = new SmartControlFragment(product);
        AppDelegate.getInstance().runWithTransition(currentFragment, TransitionType.UP_DOWN, null);
    }

    public final void openCarSelection(Car car, boolean delayed) {

        if (hasSelectedCar())
            return;

        reset(true);
        pendingProfile = car;

        // IntroFragment is told whether any cars exist; for example, an empty car list gives new
        // IntroFragment(false).
        boolean empty = ((ArrayList) androidx.appcompat.widget.CarListManager.getInstance().cars).isEmpty();
        currentFragment = new IntroFragment(!empty);

        if (!delayed) {
            AppDelegate.getInstance().runWithTransition(currentFragment, TransitionType.UP_DOWN, null);
            return;
        }

        // The delayed path shows a wait indicator first. CarFlowTask code 1 then pops to the root
        // fragment and, 600 ms later, shows currentFragment.
        AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.WAIT, "", true, new CarFlowTask(this, 1));
    }

    public final boolean hasSelectedCar() {
        return selectedCar != null;
    }

    @Override
    public final String getDeviceLabel() {

        RfDevice device;
        String value;

        if (!hasSelectedCar())
            return "";
        else if (!(selectedCar instanceof RfDevice))
            return "";

        device = (RfDevice) selectedCar;
        // Only RfDevice products can carry a label. With value "42" on a DalraDorProduct the
        // result is "&dte_car=42&product=pedal", and on any other RfDevice it is
        // "&dte_car=42&product=power".
        value = device.extractInfoValue("VID: ");

        return value == null ? "" : "&dte_car=" + value + "&product=" + (device instanceof DalraDorProduct ? "pedal" : "power");
    }

    @Override
    public final void onDeviceConnected(Car car) {
    }

    @Override
    public final void onDeviceDisconnected(Car car) {

        // The profile passed back from CarInputFragment becomes the pending profile before the
        // flow continues. A null car is still stored but does not advance the flow.
        pendingProfile = car;

        if (car != null) {
            showNextScreen();
        }
    }

    @Override
    public final void onStepDone() {
        // After the pop, CarFlowTask code 0 waits one second. It then clears the firmware
        // completion callback, marks setup done and shows the next screen.
        AppDelegate.getInstance().popFragment(null, new CarFlowTask(this, 0));
    }
}
