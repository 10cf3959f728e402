package app.dalrador.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.CarListManager;

import app.bridge.config.ProfileListFragment;
import app.bridge.config.SmartControlState;
import app.ui.status.StatusFragment;

import dialog.ConfirmationDialog;

import org.junit.Test;

/** J26: the pedal's menu in the More tab: calibration, erase pairings (not while Smart Control is active). */
public class PedalMenuTest extends RfProducts {

    @Test
    public void calibrationAndErasePairings() throws Exception {
        DalraDorProduct pedal = startWithPedal(0);
        assertTrue(openMenu("Pedal Control") instanceof PedalPairingPage);

        // Calibration opens the pedal's profile page.
        tap(row(activity.getString(com.privobex.bridge.R.string.Calibration)));
        assertEquals(ProfileListFragment.class, current().getClass());
        assertSame(pedal, ((ProfileListFragment) current()).profileManager);
        app().popFragment(null, null);
        idle(2000);

        // Erase, once confirmed: the box forgets its pairings (the phone's too, so it ends the
        // link) and the pedal leaves the car.
        int sent = module.requests().size();
        tap(row(activity.getString(com.privobex.bridge.R.string.erase_paired_devices)));
        ConfirmationDialog confirm = find(ConfirmationDialog.class);
        confirm.onPositiveClick();
        idle(3000);
        assertEquals(java.util.Arrays.asList("*fun007000001;"), requestsFrom(sent));
        assertTrue(String.valueOf(current()), current() instanceof PedalPairingPage);
        assertEquals(0, module.pairings);
        assertFalse(CarListManager.getInstance().activeCar.getAllProducts().contains(pedal));
        // It was the car's only product, so none is active now.
        assertNull(CarListManager.getInstance().activeCar.activeProduct);
    }

    @Test
    public void erasingIsRefusedWhileSmartControlIsActive() throws Exception {
        startWithPedal(0, SmartControlState.ACTIVE);
        openMenu("Pedal Control");
        int sent = module.requests().size();
        tap(row(activity.getString(com.privobex.bridge.R.string.erase_paired_devices)));
        assertTrue(String.valueOf(current()), current() instanceof StatusFragment);
        assertTrue(sheetTexts().contains("You need to deactivate Smart Control on this device first."));
        assertEquals(sent, module.requests().size());
        assertEquals(1, module.pairings);
    }
}
