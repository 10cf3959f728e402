package app.dalrador.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bridge.config.SmartControlState;
import app.scan.SmartControlFragment;
import app.ui.status.StatusFragment;

import java.util.Arrays;

import org.junit.Test;

import stubs.BleBridge;

/** J37: the RF command queue (one request in flight, replies, errors) and the registration through the bridge. */
public class RfCommandQueueTest extends RfProducts {

    @Test
    public void oneRequestInFlightAndARefusedRequestStaysQueued() throws Exception {
        DalraDorProduct pedal = startWithPedal(0);
        openProduct(0);

        // A profile tap queues mode and step: the step goes out only once the mode is answered.
        int sent = module.requests().size();
        module.hold(true);
        tap(row("Sport"));
        assertEquals(Arrays.asList("*fun003100001;"), requestsFrom(sent));
        assertEquals(Arrays.asList(RfCommand.SET_MODE, RfCommand.SET_STEP), pedal.commandQueue);
        module.hold(false);
        idle(1000);
        assertEquals(Arrays.asList("*fun003100001;", "*fun003200000;"), requestsFrom(sent));
        assertTrue(pedal.commandQueue.isEmpty());

        // A refused step is shown with its code and stays at the head of the queue; nothing follows it.
        module.refusing("00320");
        sent = module.requests().size();
        tap(row("Sport+"));
        assertEquals(Arrays.asList("*fun003100002;", "*fun003200000;"), requestsFrom(sent));
        assertEquals(Arrays.asList(RfCommand.SET_STEP), pedal.commandQueue);
        assertTrue(current() instanceof StatusFragment);
        assertTrue(sheetTexts().toString(), sheetTexts().toString().contains("Error code: nok 00320"));
    }

    @Test
    public void smartControlRegistersThePedalAtTheBridge() throws Exception {
        DalraDorProduct pedal = startWithBridgeAndPedal(null);
        assertEquals(SmartControlState.INACTIVE, pedal.smartControlState);

        // Pedal menu → Bridge Smart Control → Activate: the bridge learns the pedal's serial, gets
        // its profiles and registers it; the pedal's Smart Control is then active.
        openMenu("Pedal Control");
        tap(row("Bridge Smart Control"));
        SmartControlFragment offer = (SmartControlFragment) current();
        offer.secondaryButton.performClick();
        idle(5000);
        java.util.List<byte[]> commands = bridge.written(BleBridge.COMMAND_UUID);
        byte[] serial = commands.get(commands.size() - 1);
        assertEquals(Arrays.asList((byte) 100, (byte) 8), Arrays.asList(serial[0], serial[1]));
        assertEquals("PD000000", new String(serial, 2, 8));
        BleBridge.Frame profiles = bridge.frames().get(bridge.frames().size() - 2);
        assertEquals(Arrays.asList(52, BleBridge.CHECK, 5), Arrays.asList(profiles.feature, profiles.command, (int) profiles.payload[0]));
        BleBridge.Frame register = bridge.frames().get(bridge.frames().size() - 1);
        assertEquals(Arrays.asList(BleBridge.BRIDGE, BleBridge.WRITE, 64), Arrays.asList(register.feature, register.command, (int) register.payload[0]));
        assertEquals("PD0000001", bridge.slot(BleBridge.Slot.PEDAL_CONTROL_SN));
        assertEquals(SmartControlState.ACTIVE, pedal.smartControlState);
    }
}
