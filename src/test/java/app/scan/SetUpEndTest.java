package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.CarListManager;

import app.bridge.config.SmartControlState;
import app.bridge.device.Car;
import app.bridge.device.GarageFragment;
import app.bridge.device.ProductCard;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;

import java.util.Arrays;

import org.junit.Test;

import stubs.BleBridge;

/** J10 (and the licences already on the bridge, J9): the smart-control offer, set-up complete, help videos. */
public class SetUpEndTest extends SetUpHarness {

    @Test
    public void smartControlOffer() throws Exception {
        phone(true);
        saveCar();
        bridge().car("101", 3.5f).start();
        startApp();
        run(2000);
        DalraDorProduct pedal = new DalraDorProduct();
        // As the device menu, a status page and the new-scene wizard open it.
        CarFlowController.getInstance().openSmartControl((Car) CarListManager.getInstance().activeCar, pedal);
        run(4500);
        SmartControlFragment offer = find(SmartControlFragment.class);
        assertTrue(texts().containsAll(Arrays.asList("Bridge Smart Control: a game changer", "Maybe later", "Activate")));
        // The device picture moves on to the next of its four pictures every second.
        int shown = offer.imageIndex;
        idle(1000);
        assertEquals(shown == 5 ? 2 : shown + 1, offer.imageIndex);
        click("Maybe later");
        assertEquals(SmartControlState.INACTIVE, pedal.smartControlState);
        assertTrue(current() instanceof GarageFragment);
    }

    @Test
    public void licencesOnTheBridgeTheAppHasNotMetAreShownFirst() throws Exception {
        phone(true);
        saveCar();
        // An air-suspension licence: the bridge holds it, the app has no product for it.
        bridge().car("101", 3.5f).licence(BleBridge.Slot.AIR_SUSPENSION, "AIR-123-XYZ").start();
        addProductFromHome("Active Sound");
        assertTrue(current() instanceof LicenseInfoFragment);
        assertTrue(texts().containsAll(Arrays.asList("This Bridge already has licensed products. You need to contact our support team.", "Show licenses", "Import")));
        // Import goes on to the product's licence check.
        click("Import");
        run(2000);
        assertTrue(current() instanceof LicenseActivationFragment);
        assertTrue(texts().contains("Please enter the Active Sound license."));
    }

    @Test
    public void aProductWhoseLicenceTheBridgeHoldsIsSetUpWithoutTheLicenceCheck() throws Exception {
        phone(true);
        saveCar();
        BleBridge bridge = bridge().car("101", 3.5f).licence(BleBridge.Slot.ACTIVE_SOUND, "ACT-123-XYZ").licence(BleBridge.Slot.CUSTOM_SOUNDS, "CUS-123-XYZ").start();
        startApp();
        run(2000);
        // The user deletes the Custom Sounds card; its licence stays on the bridge.
        GarageFragment home = find(GarageFragment.class);
        home.secondCard.performClick();
        idle(1000);
        ProductCard card = (ProductCard) home.productCarousel.getViews().get(1);
        assertEquals("CUSTOM SOUNDS", card.getTextLabel().getText().toString());
        card.deleteButton.performClick();
        card.confirmDeleteButton.performClick();
        idle(2000);
        // Adding it again imports the bridge's licence: set-up completes without the licence check.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(2000);
        startSetUp("Custom Sounds");
        run(2000);
        click("Import");
        run(2000);
        assertTrue(current() instanceof SetupCompleteFragment);
        assertTrue(texts().contains("Setup completed successfully."));
        for (BleBridge.Frame frame : bridge.frames()) {
            assertTrue(frame.feature != BleBridge.BRIDGE || frame.command != BleBridge.INSERT);
        }
        click("Close");
        assertTrue(current() instanceof GarageFragment);
        assertEquals("CUS-123-XYZ", ((Car) CarListManager.getInstance().activeCar).findProductByClass(CustomSoundsProduct.class).serialNumber);
    }

    @Test
    public void helpVideos() throws Exception {
        phone(true);
        startApp();
        startSetUp("Active Sound");
        click("Need help?");
        VideoListFragment videos = find(VideoListFragment.class);
        waitUntil(() -> videos.videoItems.size() == 4, 10000);
        assertEquals(Arrays.asList("https://youtu.be/dddddddddd1", "https://youtu.be/dddddddddd2"), Arrays.asList(videos.videoItems.get(1), videos.videoItems.get(3)));
        assertEquals(2, videos.videoCarousel.getViews().size());
    }
}
