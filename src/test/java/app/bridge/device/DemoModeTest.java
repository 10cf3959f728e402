/*
 * Tests demo mode in the garage. The first test stores car 101, restarts, enters demo mode through
 * the More menu and checks the two demo cars and their products, then exits and expects car 101
 * back as the only and active car with no demo overlay. The second switches demo mode through
 * app() directly, deletes a demo car, and expects car 101 to return when demo mode ends.
 */
package app.bridge.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.CarListManager;

import app.bridge.ui.SettingsMenuFragment;
import app.transition.GarageCarView;

import com.privobex.bridge.app.AppDelegate;

import org.junit.Test;

import java.util.Arrays;

import testing.AppHarness;
import testing.GarageCars;

/** J14: demo mode puts the two demo cars in the garage; leaving it brings the user's cars back. */
public class DemoModeTest extends AppHarness {

    @Test
    public void demoModeShowsTheDemoCarsAndExitRestoresTheSavedList() throws Exception {
        startApp();
        Car car = GarageCars.fromCarDatabase(server, "101");
        GarageCars.store(car);
        // The restart makes the app start with the stored car as its garage.
        restartApp();

        click("More");
        // The Demo mode row sits at the bottom of the menu, so the scroll comes before the tap.
        find(SettingsMenuFragment.class).scrollView.fullScroll(View.FOCUS_DOWN);
        idle(500);
        tap("Demo mode");
        click("Enter demo mode");
        idle(5000);
        CarListManager store = CarListManager.getInstance();
        // The demo cars come in this order, with the second one active.
        assertEquals(Arrays.asList("demoCar_1", "demoCar_2"), Arrays.asList(store.cars.get(0).carId, store.cars.get(1).carId));
        assertEquals("demoCar_2", store.activeCar.carId);
        // Each demo car has the demo bridge (Active Sound, Custom Sounds), power and pedal control.
        assertEquals(4, store.activeCar.getAllProducts().size());
        assertTrue(texts().containsAll(Arrays.asList("CAMARO 2016", "Unleash your Beast", "M3", "Exit demo")));

        click("Exit demo");
        idle(5000);
        // Cars are compared by key, so the restored car must carry the stored key.
        assertEquals(1, store.cars.size());
        assertEquals(car.key, store.cars.get(0).key);
        assertEquals(car.key, store.activeCar.key);
        assertNull(app().demoOverlay);
        assertTrue(texts().containsAll(Arrays.asList("Roadster", "2.0 TFSI", "Alpha")));
    }

    @Test
    public void carsDeletedInDemoModeComeBackAfterIt() throws Exception {
        startApp();
        GarageCars.store(GarageCars.fromCarDatabase(server, "101"));
        app().setDemoMode(true);
        idle(5000);
        // In My Garage (where demo mode leads) the active demo car is deleted.
        app.transition.GarageFragment myGarage = find(app.transition.GarageFragment.class);
        // This card switches My Garage into edit mode, where cards show a delete button.
        myGarage.secondCard.performClick();
        idle(1000);
        GarageCarView demoCar = (GarageCarView) myGarage.carousel.getViewAt(0);
        demoCar.deleteButton.performClick();
        // A delete needs the confirm button as well.
        demoCar.confirmDeleteButton.performClick();
        idle(2000);
        assertEquals(1, CarListManager.getInstance().cars.size());
        // The saved list in preferences still holds exactly one key.
        assertEquals("[\"" + CarListManager.loadSaved().cars.get(0).key + "\"]", AppDelegate.sharedPreferences.getString("garage_cars", null));

        app().setDemoMode(false);
        idle(5000);
        assertEquals("101", CarListManager.getInstance().activeCar.carId);
        assertEquals(1, CarListManager.getInstance().cars.size());
    }
}
