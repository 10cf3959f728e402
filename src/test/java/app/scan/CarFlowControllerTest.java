package app.scan;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.appcompat.widget.CarListManager;

import activesound.ActiveSoundSettings;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.customsounds.CustomSoundsProduct;
import app.header.BottomSheetFragment;
import app.ui.status.StatusFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.BleBridge;

/** The rules the set-up flow rests on: CarFlowController.showNextScreen's branches and, after the Bluetooth check, its choice of device. */
public class CarFlowControllerTest extends SetUpHarness {

    @Test
    public void productThenConsentThenBluetooth() throws Exception {
        phone(true);
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(false);
        startApp();
        CarFlowController flow = CarFlowController.getInstance();
        // No product and no consent: the product comes first.
        flow.showNextScreen();
        idle(2000);
        assertTrue(current() instanceof ProductSelectionFragment);
        flow.selectedCar = new ActiveSoundSettings();
        flow.showNextScreen();
        idle(2000);
        assertTrue(current() instanceof PrivacyPolicyFragment);
        flow.isConnected = true;
        // Bluetooth off: the sheet asks for it, and the flow waits for the user to go on (only
        // missing Bluetooth permissions are polled).
        flow.showNextScreen();
        idle(2000);
        assertTrue(sheetTexts().toString(), sheetTexts().contains("Please turn on Bluetooth to start searching for devices."));
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        find(BottomSheetFragment.class).dismiss();
        idle(2000);
        assertNull(find(ScanFragment.class));
        flow.showNextScreen();
        idle(2000);
        assertTrue(current() instanceof ScanFragment);
    }

    /** The flow for the car as the garage starts it, with the product, past the consent. */
    String next(ProfileProduct product) {
        CarFlowController flow = CarFlowController.getInstance();
        flow.reset(true);
        flow.pendingProfile = (Car) CarListManager.getInstance().activeCar;
        flow.selectedCar = product;
        flow.isConnected = true;
        flow.showNextScreen();
        idle(2000);
        String shown = sheetTexts().toString();
        find(StatusFragment.class).dismiss();
        idle(1000);
        return shown;
    }

    @Test
    public void theCarsBridgeIsReusedOnlyWhenItCan() throws Exception {
        phone(true);
        saveCar();
        BleBridge bridge = bridge().car("101", 3.5f).versions(1.0f, 1.5f).licence(BleBridge.Slot.ACTIVE_SOUND, "ABC-123-XYZ").start();
        startApp();
        waitUntil(bridge::isConnected, 5000);
        run(2000);
        // Custom Sounds need bridge software 1.6.
        assertTrue(next(new CustomSoundsProduct()).contains("You need to update the firmware to use this feature."));
        // The bridge holds Active Sound already.
        assertTrue(next(new ActiveSoundSettings()).contains("This Bridge already has a valid license for the selected product."));
        // A bridge out of reach.
        bridge.stop();
        idle(2000);
        assertTrue(next(new ActiveSoundSettings()).contains("No Bridge connection. Make sure your Bridge is nearby and powered on."));
    }
}
