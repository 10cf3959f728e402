package app.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.scan.CarInputFragment;

import com.privobex.bridge.app.AppDelegate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BleBridge;
import testing.AppHarness;
import testing.GarageCars;

/** J12: My Garage, the list of the user's cars: add, select, edit, replace and delete, kept over a restart. */
public class MyGarageTest extends AppHarness {

    @Test
    public void carsAreAddedSelectedEditedReplacedAndDeletedAndKept() throws Exception {
        GarageCars.phoneWithBluetooth();
        startApp();
        Car first = GarageCars.fromCarDatabase(server, "101");
        first.addDevice(GarageCars.bridge("BR123456789"));
        GarageCars.store(first);
        BleBridge bridge = new BleBridge("C0:00:00:00:00:01", new byte[8]).serialNumber("BR123456789").car("101", 1.2f).start();
        restartApp();
        final CarListManager store = CarListManager.getInstance();

        // The bridge holds another car software version: the car takes the server's record again, and Home keeps its cards.
        BridgeDevice link = (BridgeDevice) store.activeCar.devices.get(0);
        waitUntil(() -> bridge.isConnected() && link.licenseInfo.carVersion == 1.2f, 10000);
        idle(2000);
        assertEquals(Arrays.asList(1f, 1f), alphas(find(app.bridge.device.GarageFragment.class)));

        // The Home garage's top-left button opens My Garage.
        find(app.bridge.device.GarageFragment.class).firstCard.performClick();
        idle(2000);
        GarageFragment garage = find(GarageFragment.class);
        assertEquals(Arrays.asList("Alpha"), titles(garage));

        // Add: in edit mode the button adds a car from the car database; it comes first.
        garage.secondCard.performClick();
        idle(1000);
        garage.firstCard.performClick();
        idle(2000);
        tapOption("Alpha");
        tapOption("Tourer");
        tapOption("2.0 TDI");
        waitUntil(() -> viewWithText("Save") != null, 10000);
        find(CarInputFragment.class).titleInput.setText("Daily");
        click("Save");
        idle(2000);
        assertEquals(Arrays.asList("Daily", "Alpha"), titles(garage));
        Car added = store.cars.get(0);
        assertEquals("103", added.carId);
        assertEquals(keys(added, store.cars.get(1)), AppDelegate.sharedPreferences.getString("garage_cars", null));

        // Select: the car swiped to the centre becomes the active one.
        garage.carousel.getPager().setCurrentItem(0, true);
        idle(1000);
        assertEquals(added, store.activeCar);
        assertEquals(added.key, AppDelegate.sharedPreferences.getString("garage_activeCar", null));

        // Edit: in edit mode a tap on the car opens its title and photo.
        garage.secondCard.performClick();
        idle(1000);
        touch(garage.carousel.getViewAt(0));
        find(CarInputFragment.class).titleInput.setText("Weekend");
        click("Save");
        idle(2000);
        assertEquals("Weekend", added.customTitle);
        assertTrue(AppDelegate.sharedPreferences.getString(added.key, "").contains("\"car_customTitle\":\"Weekend\""));

        // Replace: the first car's bridge gets the new car's software, then the new car takes its place; the bridge then holds car 201.
        garage.carousel.getPager().setCurrentItem(1, true);
        idle(1000);
        garage.secondCard.performClick();
        idle(1000);
        ((GarageCarView) garage.carousel.getViewAt(0)).editButton.performClick();
        idle(2000);
        click("Replace your car");
        tapOption("Bravo");
        tapOption("Coupe");
        tapOption("5.0 V8");
        waitUntil(() -> viewWithText("Save") != null, 10000);
        click("Save");
        idle(2000);
        tap("START");
        waitUntil(() -> store.cars.size() == 2 && "201".equals(store.cars.get(1).carId), 20000);
        Car replacement = store.cars.get(1);
        assertEquals("BR123456789", ((BridgeDevice) replacement.devices.get(0)).serialNumber);
        assertEquals(replacement, store.activeCar);
        assertEquals(replacement, find(app.bridge.device.GarageFragment.class).garage);
        assertEquals(keys(added, replacement), AppDelegate.sharedPreferences.getString("garage_cars", null));
        BridgeDevice replaced = (BridgeDevice) replacement.devices.get(0);
        waitUntil(() -> "201".equals(replaced.licenseInfo.carId) && replaced.licenseInfo.carVersion == 2.0f, 10000);

        // Delete: in edit mode the car's delete button, confirmed, takes it out of the list.
        tap("CLOSE");
        garage.carousel.getPager().setCurrentItem(0, true);
        idle(1000);
        garage.secondCard.performClick();
        idle(1000);
        GarageCarView deleted = (GarageCarView) garage.carousel.getViewAt(0);
        deleted.deleteButton.performClick();
        deleted.confirmDeleteButton.performClick();
        idle(2000);
        assertEquals(Arrays.asList(replacement), store.cars);

        // A new start reads the same list back.
        restartApp();
        CarListManager saved = CarListManager.getInstance();
        assertEquals(1, saved.cars.size());
        assertEquals(replacement.key, saved.activeCar.key);
        assertEquals("Bravo", saved.activeCar.make);
        assertEquals("BR123456789", ((BridgeDevice) saved.activeCar.devices.get(0)).serialNumber);
    }

    /** The alpha of each card on Home. */
    static List<Float> alphas(app.bridge.device.GarageFragment home) {
        List<Float> alphas = new ArrayList<>();
        for (View card : home.productCarousel.getViews()) {
            alphas.add(card.getAlpha());
        }
        return alphas;
    }

    /** The title each car of My Garage shows: its own title, else the make. */
    static List<String> titles(GarageFragment garage) {
        List<String> titles = new ArrayList<>();
        for (View view : garage.carousel.getViews()) {
            titles.add(((GarageCarView) view).getCustomTextLabel().getText().toString());
        }
        return titles;
    }

    static String keys(Car... cars) {
        List<String> keys = new ArrayList<>();
        for (Car car : cars) {
            keys.add("\"" + car.key + "\"");
        }
        return "[" + String.join(",", keys) + "]";
    }

    /** Touches the middle of the view through the window, as a finger would. */
    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(2000);
    }
}
