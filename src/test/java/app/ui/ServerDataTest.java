package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import activesound.SoundItem;
import activesound.SoundModuleDevice;
import androidx.appcompat.widget.CarListManager;
import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.device.DemoCarProduct;
import app.bridge.ui.DemoFragment;
import app.scan.CarInputFragment;
import app.scan.CarSelectionFragment;
import app.util.DimensionUtils;

import org.junit.Test;

import testing.AppHarness;

/** J39: car data, sound lists and sound images come from the vendor server into the app. */
public class ServerDataTest extends AppHarness {

    @Test
    public void carDatabaseAndDemoSoundsComeFromTheServer() throws Exception {
        startApp();
        // More > Car database: make, model and engine lists, then the car itself from app_car.php.
        app().runWithTransition(new CarSelectionFragment(), TransitionType.UP_DOWN, null);
        idle(2000);
        click("Select your car");
        touchRow("Bravo");
        touchRow("Coupe");
        touchRow("5.0 V8");
        CarInputFragment input = find(CarInputFragment.class);
        waitUntil(() -> input.carProfile != null, 10000);
        Car car = input.carProfile;
        assertEquals("201 Bravo Coupe 5.0 V8 2.0", car.carId + " " + car.make + " " + car.model + " " + car.engine + " " + car.version);
        assertEquals(3, car.buttons.size());
        // Its product's manual page asks the server whether the car's manual exists (car 201: not yet).
        touchRow("Active Sound");
        waitUntil(() -> viewWithText("Mounting and operation: Request") != null, 10000);

        // More > Demo mode: the demo cars' bridge asks for its sound list (style "beast") and saves
        // the pictures of the sounds with gain 0 that the app has no picture for.
        app().runWithTransition(new DemoFragment(), TransitionType.UP_DOWN, null);
        idle(2000);
        click("Enter demo mode");
        waitUntil(() -> CarListManager.getInstance().activeCar instanceof DemoCarProduct && soundModule().findSoundByName("Race #2") != null, 10000);
        SoundItem race = soundModule().findSoundByName("Race #2");
        assertEquals("5.0 31 28", race.value + " " + race.variant + " " + race.entries.size());
        waitUntil(() -> DimensionUtils.findImage(app().getResources(), "sound_v8_classic_profile_selection") != null, 10000);
        assertNotNull(DimensionUtils.findImage(app().getResources(), "sound_v8_classic"));
        assertNotNull(DimensionUtils.findImage(app().getResources(), "sound_v8_classic_foreground"));
    }

    /** The sound module of the active car's bridge. */
    private SoundModuleDevice soundModule() {
        return ((BridgeDevice) ((Car) CarListManager.getInstance().activeCar).devices.get(0)).getSoundModule();
    }

    /** Waits for the option row with that text, then touches it. */
    private void touchRow(String text) throws InterruptedException {
        waitUntil(() -> viewWithText(text) != null, 10000);
        tap(text);
    }
}
