package app.powercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activesound.PairingPage;

import app.bridge.config.SmartControlState;
import app.dalrador.pages.RfProducts;
import app.scan.SmartControlFragment;
import app.ui.status.StatusFragment;

import java.util.Arrays;

import org.junit.Test;

import stubs.BleBridge;

/**
 * J26 and J37 for power control: its menu's Smart Control puts the box in pairing mode and
 * registers it at the bridge; erasing its pairings is then refused.
 */
public class PowerControlMenuTest extends RfProducts {

    @Test
    public void pairingModeRegistrationAndRefusedErase() throws Exception {
        PowerControlFeature power = startWithBridgeAndPowerControl();
        assertTrue(openMenu("Power Control") instanceof PairingPage);
        tap(row("Bridge Smart Control"));
        SmartControlFragment offer = (SmartControlFragment) current();
        int sent = module.requests().size();
        offer.secondaryButton.performClick();
        idle(8000);

        // Pairing mode first: the box pairs with the bridge and leaves the phone's link; then the
        // bridge gets the box's serial, the profiles and the registration, and the app links the box again.
        assertEquals("*fun009000008;", requestsFrom(sent).get(0));
        assertTrue(module.pairingMode);
        byte[] serial = bridge.written(BleBridge.COMMAND_UUID).get(bridge.written(BleBridge.COMMAND_UUID).size() - 1);
        assertEquals(Arrays.asList((byte) 100, (byte) 4), Arrays.asList(serial[0], serial[1]));
        assertEquals(47, bridge.frames().get(bridge.frames().size() - 2).feature);
        assertEquals("PC0000001", bridge.slot(BleBridge.Slot.POWER_CONTROL_SN));
        assertEquals(SmartControlState.ACTIVE, power.smartControlState);
        assertTrue(module.isConnected());

        // With Smart Control active, erasing the box's pairings is refused.
        app().popToRootFragment();
        idle(2000);
        openMenu("Power Control");
        tap(row("Erase paired devices"));
        assertTrue(String.valueOf(current()), current() instanceof StatusFragment);
        assertTrue(sheetTexts().contains("You need to deactivate Smart Control on this device first."));
    }
}
