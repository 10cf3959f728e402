package app.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.player.ListItemView;
import app.ui.status.StatusFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J30: version info, the update check against the server, install and bridge reset. */
public class VersionInfoTest extends MoreTabHarness {

    @Test
    public void updateCheckMarksNewerVersionsRedAndOffersInstall() throws Exception {
        saveCar(1.2f);
        openMore();
        tapRow("Update");
        VersionInfoFragment info = find(VersionInfoFragment.class);
        // Versions of the app, the car, the bridge and its sound module (not connected now).
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("App version:", "1.0", "Car software:", "1.2",
                "Bridge hardware:", "1.0 (offline)", "Bridge software:", "2.1 (offline)", "Bridge BLE software:", "1.9 (offline)",
                "Sound module software:", "3.2 (offline)")));

        // Reset, like an install, goes to the firmware updater, which needs the bridge connected (error 4).
        tap("Reset");
        StatusFragment status = find(StatusFragment.class);
        assertEquals(4, status.errorType);
        status.dismiss();
        idle(1000);

        // The server has app 1.0, car software 1.3, bridge firmware 1.9, Bluetooth 2.1 and sound module 3.2.
        tap("Check for updates");
        waitUntil(() -> viewWithText("Install") != null, 20000);
        assertEquals(Arrays.asList("car_software", "bridge_BLE"), info.pendingItems);
        assertEquals("[green, red, black, green, red, black, green]", colours(info));
    }

    /** A sound module that is not connected (status 0) leaves the bridge's own versions shown. */
    @Test
    public void bridgeVersionsShowWithoutItsSoundModule() throws Exception {
        saveCar(1.2f);
        openMore();
        ((BridgeDevice) CarListManager.getInstance().activeCar.findDeviceByClass(BridgeDevice.class)).getSoundModule().soundModuleId = 0;
        tapRow("Update");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Bridge software:", "2.1 (offline)",
                "Bridge BLE software:", "1.9 (offline)", "Sound module software:", "n/a")));
    }

    /** Without internet (no answer from the connectivity probe) the check does not start and says so (error 3). */
    @Test
    public void noInternetStopsTheCheck() throws Exception {
        saveCar(1.2f);
        openMore();
        tapRow("Update");
        server.stop();
        click("Check for updates");
        waitUntil(() -> find(StatusFragment.class) != null, 10000);
        assertEquals(3, find(StatusFragment.class).errorType);
        assertEquals(1, find(VersionInfoFragment.class).state);
    }

    /** The colour of each row's version: black before a check or without a key, then green up to date, red newer. */
    private static String colours(VersionInfoFragment info) {
        List<String> out = new ArrayList<>();
        for (ListItemView row : info.infoRows) {
            int colour = row.getStatusLabel().getCurrentTextColor();
            out.add(colour == Color.RED ? "red" : colour == Color.BLACK ? "black" : "green");
        }
        return out.toString();
    }
}
