package app.bridge.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.CarListManager;

import activesound.ActiveSoundSettings;
import app.bridge.BridgeDevice;
import app.bridge.config.ProfileListFragment;
import app.command.ButtonData;
import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.PedalRfDevice;
import carlist.CarListFragment;

import com.privobex.bridge.app.AppDelegate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppHarness;
import testing.GarageCars;

/** J11: the Home tab's garage shows the active car's products, then its scenes and car info. */
public class HomeGarageTest extends AppHarness {

    @Test
    public void homeGarageShowsTheActiveCarsProductsScenesAndInfo() throws Exception {
        GarageCars.phoneWithBluetooth();
        startApp();
        // The car with the Active Sound licence of its bridge and a paired pedal box, a scene on each.
        Car car = GarageCars.fromCarDatabase(server, "101");
        BridgeDevice bridge = GarageCars.bridge("BR123456789");
        ActiveSoundSettings sound = new ActiveSoundSettings();
        sound.serialNumber = "AS0000001";
        car.addProduct(sound, bridge);
        PedalRfDevice pedalBox = new PedalRfDevice();
        pedalBox.serialNumber = "PB0000001";
        DalraDorProduct pedal = new DalraDorProduct();
        pedal.serialNumber = "PD0000001";
        car.addProduct(pedal, pedalBox);
        car.setScenes(new ArrayList<>(Arrays.asList(scene("AS0000001"), scene("PD0000001"))));
        car.setActiveProduct(sound);
        GarageCars.store(car);
        restartApp();

        GarageFragment home = find(GarageFragment.class);
        Car active = CarListManager.getInstance().activeCar;
        assertEquals(Arrays.asList("ACTIVE SOUND", "PEDAL CONTROL", "SCENES", "CAR INFO"), labels(home));
        assertEquals(Arrays.asList("Number of profiles: 5", "Number of profiles: 5", "Total scenes: 2", "Total items: 2"), details(home));

        // A tap on the centre card flips it into the product's page; back turns the page into the card again.
        tap("ACTIVE SOUND");
        assertNotNull(find(ProfileListFragment.class));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(2000);
        assertNull(find(ProfileListFragment.class));
        assertEquals(home, current());

        // Swiping to the pedal makes it the active product, and the car is saved with it.
        home.productCarousel.getPager().setCurrentItem(1, true);
        idle(1000);
        assertEquals(pedal.serialNumber, active.activeProduct.serialNumber);
        assertTrue(AppDelegate.sharedPreferences.getString(active.key, "").contains("\"car_activeProduct\":\"PD0000001\""));

        // In edit mode the pedal card is deleted: the pedal box and its scene go, the card too.
        home.secondCard.performClick();
        idle(1000);
        ProductCard pedalCard = (ProductCard) home.productCarousel.getViews().get(1);
        pedalCard.deleteButton.performClick();
        pedalCard.confirmDeleteButton.performClick();
        idle(2000);
        assertEquals(Arrays.asList("ACTIVE SOUND", "SCENES", "CAR INFO"), labels(home));
        assertEquals("Total scenes: 1", details(home).get(1));
        assertEquals(sound.serialNumber, active.activeProduct.serialNumber);
        assertEquals("AS0000001", ((ButtonData) active.scenes.get(0)).name);
        assertTrue(AppDelegate.sharedPreferences.getString(active.key, "").contains("[\\\"BR123456789\\\"]"));
        assertFalse(AppDelegate.sharedPreferences.contains("product_PB0000001"));

        // The car-info card turns into the page of the car's info items.
        home.secondCard.performClick();
        home.productCarousel.getPager().setCurrentItem(2, true);
        idle(1000);
        tap("CAR INFO");
        idle(1000);
        assertNotNull(find(CarListFragment.class));
        assertTrue(texts().containsAll(Arrays.asList("Engine", "2.0 TFSI", "Buttons", "Horn\nWindow")));
    }

    /** A scene of the product with this serial, as the new-scene wizard makes it (switch on, button 0). */
    static ButtonData scene(String serialNumber) {
        ButtonData scene = new ButtonData();
        scene.name = serialNumber;
        scene.enabled = true;
        scene.type = 201;
        scene.subType = 0;
        scene.value = 1;
        return scene;
    }

    static List<String> labels(GarageFragment home) {
        List<String> labels = new ArrayList<>();
        for (View card : home.productCarousel.getViews()) {
            labels.add(((ProductCard) card).getTextLabel().getText().toString());
        }
        return labels;
    }

    static List<String> details(GarageFragment home) {
        List<String> details = new ArrayList<>();
        for (View card : home.productCarousel.getViews()) {
            details.add(((ProductCard) card).getDetailTextLabel().getText().toString());
        }
        return details;
    }
}
