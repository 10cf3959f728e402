/*
 * Runs the deferred steps that RfDevice schedules around ERASE_DEVICES. Action 0 applies the
 * DONE_HIDE indicator state to the app's progress dialog, then queues action 1 on the main
 * activity's UI thread. Any other action sets the device's settings state to 1, applies DONE_HIDE
 * again, and removes the device from the active car together with another product from that car.
 */
package app.dalrador.pages;

import androidx.appcompat.widget.CarListManager;

import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.player.IndicatorState;

import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

public final class DeferredDeviceAction implements Runnable {

    public final int action;
    public final RfDevice device;

    public DeferredDeviceAction(RfDevice rf, int action){
        this.action = action;
        this.device = rf;
    }

    @Override
    public final void run() {
        IndicatorState state = IndicatorState.DONE_HIDE;
        ProfileProduct product = null;
        switch (this.action) {
            case 0:
                AppDelegate.getInstance().progressDialog.applyState(state, true, null);
                AppDelegate.getInstance().mainActivity.runOnUiThread(new DeferredDeviceAction(device, 1));
                break;
            default:
                this.device.getSettings().setState(1);
                AppDelegate.getInstance().progressDialog.applyState(state, true, null);
                // pick the first product that is not this device
                ArrayList products = CarListManager.getInstance().activeCar.getAllProducts();
                for (int i = 0; i < products.size(); i++) {
                    // The equality test skips the device's own entry. If the list is empty, or
                    // every entry equals the device, product stays null and removeProduct receives
                    // null.
                    if (!((ProfileProduct)products.get(i)).equals(this.device)) {
                        product = (ProfileProduct)products.get(i);
                        break;
                    }
                }
                CarListManager.getInstance().activeCar.removeProduct(this.device, product);
                break;
        }
    }
}
