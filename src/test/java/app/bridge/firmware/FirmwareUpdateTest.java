package app.bridge.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.CarListManager;

import activesound.ActiveSoundSettings;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.ui.MoreTabHarness;
import app.bridge.ui.VersionInfoFragment;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import stubs.BleBridge;
import stubs.DfuTarget;
import testing.GarageCars;

/** J38: an update from Version info: the download from the server, then the BLE bootloader and firmware through Nordic DFU and the bridge firmware through the bridge's bootloader. */
public class FirmwareUpdateTest extends MoreTabHarness {
    BleBridge bridge;
    DfuTarget dfu;

    /** Car 101 with its bridge and Active Sound saved; car software 1.2, bridge software 1.5, sound module 1.5 (the server has 1.3, 1.9, 3.2). */
    @Before
    public void carAndBridge() throws Exception {
        GarageCars.phoneWithBluetooth();
        Car car = new Car("101");
        car.make = "Alpha";
        car.model = "Roadster";
        car.version = 1.2f;
        BridgeDevice device = GarageCars.bridge("BR123456789");
        car.addDevice(device);
        ActiveSoundSettings activeSound = new ActiveSoundSettings();
        activeSound.serialNumber = "AS123456789";
        car.addProduct(activeSound, device);
        GarageCars.saveOnly(car);
        bridge = new BleBridge("C0:00:00:00:00:01", new byte[8]).serialNumber("BR123456789").versions(1.0f, 1.5f).car("101", 1.2f)
                .licence(BleBridge.Slot.ACTIVE_SOUND, "AS123456789");
    }

    /** Bluetooth 1.8 (the server has 2.1, bootloader 1.9): the BLE bootloader goes first, then the BLE firmware, the bridge firmware, the car software and the sound module's. */
    @Test
    public void firmwareCarSoftwareAndSoundModuleAreDownloadedAndWrittenToTheBridge() throws Exception {
        bridge.bleVersion("V1.8").start();
        GradientPanel panel = openUpdateScreen("car_software", "bridge_firmware", "bridge_BLE", "soundmodule_firmware");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Update BLE software", "Update Bridge", "Update car software", "Update sound module")));
        tap("START");
        // The downloads, then the BLE bootloader goes to the library's DFU service (its device side a stand-in).
        waitUntil(() -> (dfu = DfuTarget.next()) != null, 20000);
        assertEquals(bridge.device().getAddress(), dfu.address());
        assertArrayEquals(file("bridge_BLE_bootloader"), dfu.file());
        dfu.complete();
        // The bridge restarts in its DFU bootloader; the app finds it there and sends the BLE firmware.
        waitUntil(() -> (dfu = DfuTarget.next()) != null, 20000);
        assertArrayEquals(file("bridge_BLE"), dfu.file());
        dfu.complete();
        // The bridge restarts with its new BLE firmware, and the app finds it again.
        waitUntil(() -> panel.loadingLayout.state == UpdateState.DONE, 30000);
        // The bootloader holds the file as the server has it; the progress reached 100 %.
        assertArrayEquals(file("bridge_firmware"), bridge.flash());
        assertEquals("100%", panel.loadingLayout.percentLabel.getText().toString());
        // Into the bootloader (0xFA) and out of it again (0xFB).
        List<byte[]> commands = bridge.written(BleBridge.COMMAND_UUID);
        assertEquals(-6, commands.get(0)[0]);
        assertEquals(-5, commands.get(commands.size() - 1)[0]);
        // The car software and the sound module firmware in WRITE blocks [offset, data].
        assertArrayEquals(file("car_software101"), blocks(BleBridge.CAR_DATA));
        assertArrayEquals(file("soundmodule_firmware"), blocks(BleBridge.SOUND_MODULE_FLASH));

        // The bridge runs what it was given: the version page shows the server's versions, and a new check finds nothing to install.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        tapRow("Update");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Bridge software:", "1.9", "Bridge BLE software:", "2.1", "Sound module software:", "3.2")));
        click("Check for updates");
        VersionInfoFragment info = find(VersionInfoFragment.class);
        waitUntil(() -> info.state > 2, 20000);
        assertEquals(Arrays.asList(), info.pendingItems);
    }

    /** A bridge that does not answer the bootloader's start: tries two seconds apart (ten, less the licence server's refusals), then error 4003. */
    @Test
    public void aBridgeThatStopsAnsweringEndsInError4003() throws Exception {
        bridge.bleVersion("V2.1").start();
        GradientPanel panel = openUpdateScreen("car_software", "bridge_firmware", "soundmodule_firmware");
        bridge.answering(false);
        tap("START");
        waitUntil(() -> panel.loadingLayout.state == UpdateState.FAILED, 60000);
        assertTrue(panel.loadingLayout.getErrorLabel().getText().toString(), panel.loadingLayout.getErrorLabel().getText().toString().endsWith(" 4003"));
        assertEquals(0, bridge.flash().length);
    }

    /** J30: car software 1.3 installed, then Reset through the bridge's bootloader; the car takes the server's record for the bridge's 1.3. */
    @Test
    public void resetAfterACarSoftwareInstall() throws Exception {
        bridge.versions(1.0f, 1.9f).bleVersion("V2.1").soundModule(1, 1.0f, 3.2f, new byte[12]).start();
        GradientPanel install = openUpdateScreen("car_software");
        tap("START");
        waitUntil(() -> install.loadingLayout.state == UpdateState.DONE, 30000);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        click("Reset");
        waitUntil(() -> viewWithText("Reset Bridge") != null, 10000);
        GradientPanel reset = find(GradientPanel.class);
        tap("START");
        waitUntil(() -> reset.loadingLayout.state == UpdateState.DONE, 30000);
        assertEquals(1.3f, CarListManager.getInstance().activeCar.version, 0f);
        assertTrue(bridge.isConnected());
    }

    /** From the start: the bridge linked, More, Update, the check finds the newer items, Install opens the update screen. */
    private GradientPanel openUpdateScreen(String... pending) throws Exception {
        openMore();
        BridgeDevice device = (BridgeDevice) CarListManager.getInstance().activeCar.devices.get(0);
        waitUntil(() -> bridge.isConnected() && device.softwareVersion > 0, 10000);
        tapRow("Update");
        click("Check for updates");
        waitUntil(() -> viewWithText("Install") != null, 20000);
        assertEquals(Arrays.asList(pending), find(VersionInfoFragment.class).pendingItems);
        click("Install");
        waitUntil(() -> find(GradientPanel.class) != null && viewWithText("START") != null, 10000);
        // The window hidden from here (a shown one redraws the spinning update circle every frame, each draw slower than the last).
        ((android.view.ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(false);
        return find(GradientPanel.class);
    }

    private byte[] blocks(int feature) {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        for (BleBridge.Frame frame : bridge.frames()) {
            if (frame.feature == feature && frame.command == BleBridge.WRITE) {
                blocks.write(frame.payload, 4, frame.payload.length - 4);
            }
        }
        return blocks.toByteArray();
    }

    private byte[] file(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/stubs/data/files/" + name)) {
            return in.readAllBytes();
        }
    }
}
