package app.bridge.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import activesound.ActiveSoundSettings;
import app.bridge.BridgeDevice;
import app.bridge.device.Button;
import app.bridge.device.Car;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import testing.AppHarness;
import testing.GarageCars;

/**
 * The More tab's screens as a user reaches them: from the start, with (or without) a car in the
 * garage that the app saved earlier, the tab bar's "More" and the rows of the screens, on a phone's
 * screen (the default one is too short for the lower rows of these screens).
 */
@Config(qualifiers = "w411dp-h891dp")
public abstract class MoreTabHarness extends AppHarness {
    /** The bridge's RF UUID and UUID, as the bridge stand-in is given them. */
    static final byte[] RF_UUID = {1, 2, 3, 4, 5, 6, 7, 8};
    static final byte[] UUID = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};

    /** Frames at a phone's 60 per second (Robolectric's default is one a millisecond, each drawing the visible window). */
    @Before
    public void frameRate() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Car 101 of the server's list (Alpha Roadster 2.0 TFSI, buttons Horn and Window) at the given
     * car-software version, with its bridge as an earlier link left it (hardware 1.0, software 2.1,
     * Bluetooth 1.9; not connected now) holding Active Sound (sound module hardware 1.0, software 3.2), saved as
     * the app saves its garage.
     */
    static Car saveCar(float carVersion) {
        return saveCar("101", carVersion);
    }

    /** The same car under another id of the server's list. */
    static Car saveCar(String carId, float carVersion) {
        Car car = new Car(carId);
        car.version = carVersion;
        car.make = "Alpha";
        car.model = "Roadster";
        car.engine = "2.0 TFSI";
        car.buttons = new ArrayList<>(Arrays.asList(new Button("Horn", 1), new Button("Window", 2)));
        BridgeDevice bridge = GarageCars.bridge("BR123456789", RF_UUID, UUID);
        car.addDevice(bridge);
        ActiveSoundSettings activeSound = new ActiveSoundSettings();
        activeSound.serialNumber = "AS123456789";
        activeSound.soundModule.hardwareVersion = 1.0f;
        activeSound.soundModule.softwareVersion = 3.2f;
        car.addProduct(activeSound, bridge);
        GarageCars.saveOnly(car);
        return car;
    }

    /** Starts the app and opens the More tab from the tab bar. */
    protected SettingsMenuFragment openMore() {
        startApp();
        tap("More");
        return find(SettingsMenuFragment.class);
    }

    /** Scrolls the view into sight, then a finger down and up in its middle, through the window; then idles. */
    protected void tapView(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(500);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(100);
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(2000);
    }

    /** Scrolls the screen until the view with that text is in sight, then taps it. */
    protected void tapRow(String text) {
        View view = viewWithText(text);
        if (view == null) {
            throw new AssertionError("no view with text '" + text + "' in " + texts());
        }
        tapView(view);
    }
}
