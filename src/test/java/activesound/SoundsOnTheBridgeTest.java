package activesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.bridge.config.DeviceProfile;
import app.bridge.config.ProductPages;
import app.bridge.config.ProfileListFragment;
import app.bridge.device.Car;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubs.BleBridge;
import testing.GarageCars;

/** J21, J22 with the bridge: profiles and sounds go to the bridge as frames; a sound is removed and one installed; the reordered, shortened list and a renamed profile are back after a restart. */
public class SoundsOnTheBridgeTest extends ProductPages {

    @Test
    public void profileFramesAndSoundRemovalAndInstall() throws Exception {
        GarageCars.phoneWithBluetooth();
        byte[] rf = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] uuid = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
        ActiveSoundSettings product = new ActiveSoundSettings();
        // The bridge holds the product's profiles (the five the app starts with).
        List<DeviceProfile> defaults = product.createDefaultProfiles();
        byte[][] held = new byte[defaults.size()][];
        for (int i = 0; i < held.length; i++) {
            held[i] = defaults.get(i).data.clone();
        }
        BleBridge bridge = new BleBridge("C0:00:00:00:00:01", rf).uuid(uuid).serialNumber("BR123456789").car("101", 3.5f)
                .licence(BleBridge.Slot.ACTIVE_SOUND, "AS000000001").sound("Muscle #2", 0, 1, 31).sound("Jet #1", 0, 1, 31).profiles(6, held);
        // A car set up earlier with this bridge and its Active Sound licence.
        Car saved = new Car("101");
        saved.version = 3.5f;
        BridgeDevice device = new BridgeDevice();
        device.serialNumber = "BR123456789";
        device.rfUuid = rf;
        device.uuid = uuid;
        device.softwareVersion = 2.1f;
        saved.addDevice(device);
        product.serialNumber = "AS000000001";
        saved.addProduct(product, device);
        GarageCars.saveOnly(saved);
        bridge.start();

        startApp();
        ActiveSoundSettings sound = linked(bridge);
        // After the handshake the bridge reports its sound module: it holds Muscle #2 and Jet #1.
        idle(1000);
        assertEquals(Arrays.asList("Muscle #2", "Jet #1"), sound.soundModule.getSoundNamesByCategory(8, true));

        // A tap on a profile row: ACTIVE_PRO WRITE [index].
        ProfileListFragment list = openProduct(0);
        int sent = bridge.frames().size();
        tap(row("Pro. 2"));
        assertEquals("[Frame(7, 1, 01)]", framesSince(bridge, sent));

        // Edit mode: Pro. 1 dragged below Pro. 2 (PROFILE WRITE [1, 0, 2, 3, 4]); Pro. 2 below Pro. 3
        // and back (PROFILE WRITE [1, 2, 0, 3, 4] and [2, 0, 1, 3, 4]: the rows between move by one);
        // Pro. 5 deleted (PROFILE REMOVE [4]).
        list.secondCard.performClick();
        idle(1000);
        dragRow(list, 0, 1);
        dragRow(list, 0, 2);
        dragRow(list, 2, 0);
        row("Pro. 5").getIconImageView().performClick();
        idle(1000);
        list.secondCard.performClick();
        idle(1000);
        assertTrue(framesSince(bridge, sent).contains("Frame(6, 1, 0100020304), Frame(6, 1, 0102000304), Frame(6, 1, 0200010304), Frame(6, 5, 04)"));

        // Renamed and saved, the whole profile goes to the bridge as the active one (ACTIVE_PRO WRITE [profile]).
        SoundSettingsPage editor = (SoundSettingsPage) openEditor(list);
        editor.titleEditText.setText("Track");
        editor.titleEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        editor.saveButton.performClick();
        idle(1000);

        // The carousel (the module's built-in list) centred on Muscle #2, which the module holds:
        // the choice goes out live (ACTIVE_PRO WRITE [0, name]); a tap on it removes it from the
        // module's flash (SOUND_MODULE_FLASH REMOVE [name]), and the bridge's ACK takes it off the list.
        sent = bridge.frames().size();
        editor.getStepsScrollView().scrollToView(1, true);
        idle(2000);
        String muscle2 = hex("Muscle #2");
        assertEquals("[Frame(7, 1, 00" + muscle2 + ")]", framesSince(bridge, sent));
        sent = bridge.frames().size();
        editor.getStepsScrollView().getViewAt(0).performClick();
        idle(2000);
        assertTrue(framesSince(bridge, sent).startsWith("[Frame(9, 5, " + muscle2 + ")"));
        assertEquals(Arrays.asList("Jet #1"), sound.soundModule.getSoundNamesByCategory(8, true));

        // A style's tap on the sound's detail fetches the server's sound list (the app's own sounds first):
        // Jet #1, the carousel's last page, is still removed by its page.
        editor.getStepsScrollView().getInfoButton().performClick();
        idle(3000);
        tap(row("Calm"));
        ActiveSoundSettings fetching = sound;
        waitUntil(() -> fetching.soundModule.availableSounds.size() > 33, 10000);
        app().popFragment(null, null);
        idle(2000);
        editor.getStepsScrollView().scrollToView(22, true);
        idle(2000);
        sent = bridge.frames().size();
        editor.getStepsScrollView().getViewAt(0).performClick();
        idle(2000);
        assertTrue(framesSince(bridge, sent).contains("Frame(9, 5, " + hex("Jet #1") + ")"));
        assertTrue(sound.soundModule.getSoundNamesByCategory(8, true).isEmpty());

        // Muscle #1 is not on the module: a tap installs it, the file from the server uploaded to the flash (INSERT [size, name] first).
        editor.getStepsScrollView().scrollToView(0, true);
        idle(2000);
        int before = bridge.frames().size();
        editor.getStepsScrollView().getViewAt(0).performClick();
        waitUntil(() -> framesSince(bridge, before).contains("Frame(9, 4, "), 10000);
        assertTrue(framesSince(bridge, before).startsWith("[Frame(9, 4, E8030000" + hex("Muscle #1") + ")"));

        // At the next start the bridge tells the app its profiles and the active one: the list as the app left it, the renamed profile active.
        controller.pause().stop();
        idle(11000); // in the background the app lets the bridge go
        restartApp();
        sound = linked(bridge);
        idle(1000);
        assertEquals("Track", sound.activeProfile.getTitle());
        assertEquals(Arrays.asList("Track", "Pro. 1", "Pro. 3", "Pro. 4"), titles(sound));
    }

    /** The active car's Active Sound once the app is linked to the bridge and has read its record. */
    private ActiveSoundSettings linked(BleBridge bridge) throws InterruptedException {
        car = (Car) CarListManager.getInstance().activeCar;
        BridgeDevice link = (BridgeDevice) car.devices.get(0);
        waitUntil(() -> bridge.isConnected() && link.licenseStatus == 0, 10000);
        return (ActiveSoundSettings) car.activeProduct;
    }

    private static String framesSince(BleBridge bridge, int from) {
        return bridge.frames().subList(from, bridge.frames().size()).toString();
    }

    /** The name as the 16-byte field of a frame, in the stand-in's hex. */
    private static String hex(String name) {
        StringBuilder out = new StringBuilder();
        for (byte b : Arrays.copyOf(name.getBytes(), 16)) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
