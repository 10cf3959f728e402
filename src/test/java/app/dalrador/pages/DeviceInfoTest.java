package app.dalrador.pages;

import static org.junit.Assert.assertTrue;

import app.bridge.BridgeDevice;
import app.bridge.BridgeInfoFragment;
import app.bridge.config.DeviceInfoFragment;
import app.bluetooth.TransitionType;
import app.scan.LicenseInfoFragment;

import java.util.Arrays;

import org.junit.Test;

/** J28: the device menu's information page of the pedal, and the bridge's record page. */
public class DeviceInfoTest extends RfProducts {

    @Test
    public void productInformationAndBridgeRecord() throws Exception {
        DalraDorProduct pedal = startWithBridgeAndPedal("PD0000001");
        openMenu("Pedal Control");
        tap(row("Product information"));
        assertTrue(String.valueOf(current()), current() instanceof DeviceInfoFragment);
        // The pedal with its Smart Control licence and the box's own info lines, then the car's bridge, connected.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Serial number: PD0000001", "Smart Control: Active",
                "Smart Control license: PL0000001", "Profiles: 5", "Active profile: City", "Switch state: On",
                "ID: PD0000001", "HW Type: 1.0", "FW Ver: 1.5", "Serial number: BR123456789", "Connection: Connected")));

        // The bridge's record: the page the app opens from "Show licenses" of a bridge with licences.
        app().runWithTransition(new LicenseInfoFragment((BridgeDevice) pedal.linkedDevice), TransitionType.LEFT_RIGHT, null);
        idle(2000);
        click(activity.getString(com.privobex.bridge.R.string.show_licenses));
        assertTrue(String.valueOf(current()), current() instanceof BridgeInfoFragment);
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Bridge serial number: BR123456789",
                "Pedal Control: PL0000001", "Pedal Control SN: PD0000001", "Power Control: Inactive", "Car ID: 101")));
    }
}
