package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.CarListManager;

import app.bridge.config.SmartControlState;
import app.bridge.device.Car;
import app.bridge.device.GarageFragment;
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
        // The device picture has gone round its four pictures.
        assertTrue(String.valueOf(offer.imageIndex), offer.imageIndex >= 5);
        click("Maybe later");
        assertEquals(SmartControlState.INACTIVE, pedal.smartControlState);
        assertTrue(current() instanceof GarageFragment);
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
