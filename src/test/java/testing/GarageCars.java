package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import stubs.VendorServer;

/**
 * Cars for the garage tests, made the way the set-up flow makes them: the car from the car
 * database's CarInfo record, its bridge as the scan found it, and the car first in the saved list.
 */
public final class GarageCars {
    private GarageCars() {
    }

    /** The car with this id, built by the app from the CarInfo record the car database serves. */
    public static Car fromCarDatabase(VendorServer server, String carId) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/app/app_car.php?car_id=" + carId).openStream()) {
            return new Car(in.readAllBytes());
        }
    }

    /** A bridge as the scan leaves it: the serial and versions of a stubs.BleBridge with its defaults. */
    public static BridgeDevice bridge(String serialNumber) {
        BridgeDevice bridge = new BridgeDevice();
        bridge.serialNumber = serialNumber;
        bridge.uuid = new byte[12];
        bridge.rfUuid = new byte[8];
        bridge.hardwareVersion = 1.0f;
        bridge.softwareVersion = 2.1f;
        return bridge;
    }

    /** A bridge as an earlier link left it: the stand-in's advertised ids, versions 1.0 and 2.1, BLE 1.9. */
    public static BridgeDevice bridge(String serialNumber, byte[] rfUuid, byte[] uuid) {
        BridgeDevice bridge = bridge(serialNumber);
        bridge.rfUuid = rfUuid.clone();
        bridge.uuid = uuid.clone();
        bridge.bluetoothVersion = 1.9f;
        return bridge;
    }

    /** Puts the car first in the list, makes it the active one and saves, as the set-up flow does. */
    public static void store(Car car) {
        ArrayList<Car> cars = new ArrayList<>(CarListManager.getInstance().cars);
        cars.add(0, car);
        CarListManager.getInstance().setCars(cars);
        CarListManager.getInstance().setActiveCar(car);
        CarListManager.getInstance().save();
    }

    /** The saved car list as an earlier run left it, before the start: this car alone, the active one. */
    public static void saveOnly(Car car) {
        CarListManager store = new CarListManager();
        store.cars.add(car);
        store.activeCar = car;
        store.save();
        CarListManager.instance = null;
    }

    /** A phone that can look for the bridge: BLE, its permissions, Bluetooth and location on. */
    public static void phoneWithBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        // Each activity has its own LocationManager; the network location is on for all of them.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
