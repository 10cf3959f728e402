package app.bridge.device;

import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.BleScanner;
import app.bluetooth.TransitionType;
import app.player.IndicatorState;

/**
 * The app's follow-ups that need no object of their own, merged into one class: each kind runs
 * after an animation of the screen named below and acts on the app's singletons.
 */
public final class StateUpdateTask implements Runnable {
    public final int kind;

    public StateUpdateTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Home: the garage has faded out (its header button), so My Garage, the list of
                // all cars, opens in its place. Coming back fades the garage in again.
                AppDelegate.getInstance().runWithTransition(new app.transition.GarageFragment(), TransitionType.NONE, null);
                return;
            case 1:
                AppDelegate.logDebug("indicator hidden after its result");
                return;
            case 2:
                AppDelegate.logDebug("chart drawn");
                return;
            case 3:
                AppDelegate.logDebug("update item title shown");
                return;
            case 4:
                AppDelegate.logDebug("sound options hidden");
                return;
            case 5:
                AppDelegate.logDebug("auto tune result shown");
                return;
            case 6:
                AppDelegate.logDebug("pedal is in pairing mode");
                return;
            case 7:
                AppDelegate.logDebug("bridge ready: " + CarListManager.getInstance().activeCar);
                return;
            case 8:
                // Pedal scan page is back in its scan state: the scanner runs for the devices
                // queued to reconnect.
                BleScanner.getInstance().setScanning(true);
                return;
            default:
                // Set-up flow shown on the Home tab: the wait indicator that covered the pop to
                // root goes away.
                AppDelegate.getInstance().progressDialog.applyState(IndicatorState.INIT, true, null);
                return;
        }
    }
}
