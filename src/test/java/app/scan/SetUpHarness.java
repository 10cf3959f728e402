package app.scan;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.bridge.device.Car;
import com.privobex.bridge.app.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.BleBridge;
import testing.AppHarness;
import testing.GarageCars;

/** The set-up flow's tests: the phone as the user left it, typing, the sheets' texts, a saved car. */
public abstract class SetUpHarness extends AppHarness {
    static final byte[] RF_UUID = {1, 2, 3, 4, 5, 6, 7, 8};
    static final byte[] UUID = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
    /** The bridge's serial number, which is also its licence key. */
    static final String BRIDGE_SERIAL = "BR1-234-567";

    /** A phone with Bluetooth LE, Bluetooth on and (with granted) the app's permissions given. */
    void phone(boolean granted) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    /** AppHarness.startApp with the location services on, as the phone's settings are (each context has its own LocationManager here). */
    @Override
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.start().postCreate(null).resume().visible();
        activity = controller.get();
        idle(3000);
        return activity;
    }

    /** Intro → product → privacy consent, on a phone ready for Bluetooth. */
    void startSetUp(String product) {
        click("Start");
        tap(product);
        click("Accept and continue");
        idle(2000);
    }

    /** Starts the app with the bridge linked; back on Home starts the set-up of another product for the car. */
    void addProductFromHome(String product) throws InterruptedException {
        startApp();
        run(2000);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(2000);
        startSetUp(product);
        run(2000);
    }

    /** Types the text into the field key by key, as the keyboard does. */
    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(String.valueOf(c));
        }
    }

    /** Waits with the app's clock and the HTTP threads running. */
    void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 300) {
            idle(300);
            Thread.sleep(30);
        }
    }

    /** The texts of the sheets (dialog fragments) shown over the app. */
    List<String> sheetTexts() {
        List<String> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && f.isVisible()) {
                collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the button with that text on a sheet (dialog) shown over the app, then idles. */
    void clickInSheet(String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && f.isVisible()) {
                View view = withText(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    view.performClick();
                    idle(2000);
                    return;
                }
            }
        }
        throw new AssertionError("no '" + text + "' on a sheet: " + sheetTexts());
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user answers the system's permission dialog the app opened last (true: allow). */
    void answerPermission(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle(1000);
    }

    /** The bridge stand-in with the RF UUID, UUID and serial the tests use. */
    static BleBridge bridge() {
        return new BleBridge("C0:00:00:00:00:01", RF_UUID).uuid(UUID).serialNumber(BRIDGE_SERIAL);
    }

    /** A car saved as an earlier set-up left it: car 101, its bridge the stand-in's. */
    static Car saveCar() {
        Car car = new Car("101");
        car.make = "Alpha";
        car.model = "Roadster";
        car.engine = "2.0 TFSI";
        car.version = 1.2f;
        car.addDevice(GarageCars.bridge(BRIDGE_SERIAL, RF_UUID, UUID));
        GarageCars.saveOnly(car);
        return car;
    }
}
