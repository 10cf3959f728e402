package app.dalrador.pages;

import androidx.appcompat.widget.CarListManager;

import app.bluetooth.BleScanner;
import app.bridge.config.DeviceMenuFragment;
import app.bridge.config.ProductPages;
import app.bridge.config.ProfileProduct;
import app.bridge.config.SmartControlState;
import app.bridge.device.Car;
import app.powercontrol.PowerControlDevice;
import app.powercontrol.PowerControlFeature;

import java.util.List;

import org.junit.After;

import stubs.BleBridge;
import stubs.RfModule;
import testing.GarageCars;

/**
 * The RF products' tests: car 101 saved as the set-up flow leaves it, with its pedal or power
 * control box (already paired, so behind the licence checks) and, where a test needs it, its
 * bridge; the stand-ins switched on and the app started again, which connects them and asks the
 * box for its state.
 */
public abstract class RfProducts extends ProductPages {
    protected RfModule module;
    protected BleBridge bridge;

    @After
    public void stopDevices() {
        if (module != null) {
            module.stop();
        }
        if (bridge != null) {
            bridge.stop();
        }
    }

    /** The pedal box of this type (its product serial PD0000001), connected after a restart. */
    protected DalraDorProduct startWithPedal(int type) throws Exception {
        return startWithPedal(type, SmartControlState.UNKNOWN);
    }

    /** The same, its Smart Control (the bridge's licence for it) as an earlier link left it. */
    protected DalraDorProduct startWithPedal(int type, SmartControlState smartControl) throws Exception {
        DalraDorProduct pedal = pedal(type);
        pedal.smartControlState = smartControl;
        start(pedal, RfModule.pedal("C0:00:00:00:00:02", type, "PD0000001"), null, false);
        return pedal();
    }

    /** The power control box (product serial PC0000001), its warm-up timer set to these seconds and the engine just started cold. */
    protected PowerControlFeature startWithPowerControl(int warmUpSeconds) throws Exception {
        RfModule box = RfModule.powerControl("C0:00:00:00:00:03", "000123", "PC0000001");
        box.warmUpSeconds = warmUpSeconds;
        box.coldStart();
        start(power(), box, null, false);
        return (PowerControlFeature) car.activeProduct;
    }

    /**
     * The type-0 pedal box and the car's bridge, which holds the pedal control licence PL0000001
     * and, unless null, the serial of the pedal its Smart Control is on.
     */
    protected DalraDorProduct startWithBridgeAndPedal(String smartControlSerial) throws Exception {
        start(pedal(0), RfModule.pedal("C0:00:00:00:00:02", 0, "PD0000001"), new BleBridge("C0:00:00:00:00:01", new byte[8])
                .licence(BleBridge.Slot.PEDAL_CONTROL, "PL0000001").licence(BleBridge.Slot.PEDAL_CONTROL_SN, smartControlSerial), smartControlSerial != null);
        return pedal();
    }

    /** The power control box and the car's bridge, which holds the power control licence PL0000002 (no Smart Control). */
    protected PowerControlFeature startWithBridgeAndPowerControl() throws Exception {
        start(power(), RfModule.powerControl("C0:00:00:00:00:03", "000123", "PC0000001"), new BleBridge("C0:00:00:00:00:01", new byte[8])
                .licence(BleBridge.Slot.POWER_CONTROL, "PL0000002"), false);
        return (PowerControlFeature) car.activeProduct;
    }

    private static DalraDorProduct pedal(int type) {
        DalraDorProduct pedal = new DalraDorProduct();
        pedal.serialNumber = "PD0000001";
        pedal.dalraDorType = type;
        return pedal;
    }

    private DalraDorProduct pedal() {
        return (DalraDorProduct) car.activeProduct;
    }

    private static PowerControlFeature power() {
        PowerControlFeature power = new PowerControlFeature();
        power.serialNumber = "PC0000001";
        return power;
    }

    /**
     * Saves the car with the product on its box (and the bridge), switches the stand-ins on,
     * starts the app again and waits until the box is connected and its start-up requests are
     * answered (and the bridge's link is up). A box paired with the bridge is announced by it.
     */
    private void start(ProfileProduct product, RfModule box, BleBridge carBridge, boolean pairedWithBridge) throws Exception {
        GarageCars.phoneWithBluetooth();
        startApp();
        Car saved = GarageCars.fromCarDatabase(server, "101");
        saved.version = 1.2f;
        if (carBridge != null) {
            saved.addDevice(GarageCars.bridge("BR123456789"));
            bridge = carBridge.serialNumber("BR123456789").car("101", 1.2f).start();
        }
        app.bridge.config.RfDevice device = product instanceof DalraDorProduct ? new PedalRfDevice() : new PowerControlDevice();
        // The box's device as an earlier run saved it, under a serial of its own.
        device.serialNumber = product instanceof DalraDorProduct ? "PD_" + product.serialNumber : "Power Control";
        saved.addProduct(product, device);
        GarageCars.store(saved);
        module = box.start();
        restartApp();
        car = (Car) CarListManager.getInstance().activeCar;
        ProfileProduct loaded = car.activeProduct;
        // The app looks for a saved car's bridge when it loads the car, for an RF box when the
        // bridge names it (PERIPH frames, registration) or its link was lost: for a box the bridge
        // does not name, here that scan request, for the box the car was saved with.
        if (!pairedWithBridge) {
            BleScanner.getInstance().scanDevice(loaded.getSettings(), false);
        }
        waitUntil(() -> loaded.getSettings().connectionState == 5 && ((RfDevice) loaded).commandQueue.isEmpty(), 20000);
        if (carBridge != null) {
            waitUntil(() -> loaded.linkedDevice != null && loaded.linkedDevice.bluetoothDevice != null, 20000);
            idle(2000);
        }
    }

    /** Opens the product's menu as a user does: the More tab, then the product's row. */
    protected DeviceMenuFragment openMenu(String product) {
        click("More");
        tap(row(product));
        return (DeviceMenuFragment) current();
    }

    /** The requests the module got since the given count. */
    protected List<String> requestsFrom(int from) {
        return module.requests().subList(from, module.requests().size());
    }
}
