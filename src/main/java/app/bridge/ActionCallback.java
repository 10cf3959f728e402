/*
 * Serves as one listener object for car-update, bottom-sheet and list-item callbacks, choosing its
 * behaviour from kind and casting target to the type that kind expects. Kinds 1 and 2 erase the
 * devices of a pairing page's product when a sheet is shown, kind 3 opens a new profile row, and
 * other kinds open the contact screen. On car changes, kind 0 replaces the active car, kind 5
 * passes the car on through the progress dialog, and other kinds feed a car flow. The
 * item-delegate methods ignore kind.
 */
package app.bridge;

import androidx.activity.r_2;
import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import app.bluetooth.TransitionType;

import app.bridge.config.ProfileListFragment;

import app.bridge.device.Car;

import app.bridge.firmware.CarListener;

import app.bridge.ui.ContactFragment;
import app.bridge.ui.LabelSlideRunnable;

import app.header.BottomSheetFragment;
import app.header.SheetListener;

import app.dalrador.pages.DalraDorProduct;
import app.dalrador.pages.PedalPairingPage;
import app.dalrador.pages.RfCommand;
import app.dalrador.pages.RfDevice;

import app.player.IndicatorState;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.player.ViewState;

import app.powercontrol.PowerControlFeature;

import activesound.PairingPage;

import app.ui.layout.CarUpdateTask;

import app.scan.CarFlowController;

import java.util.ArrayList;

/**
 * Shared callback whose behaviour is selected by kind and target.
 */
public final class ActionCallback implements CarListener, SheetListener, ItemDelegate {
    /**
     * Selects the branch in onSheetShown and onCarChanged; target must have the type that branch
     * casts to, or a ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean interceptAction(ListItemView listItemView, boolean longPress) {
        // Gives haptic feedback, then slides the label to x = 20 dp over 200 ms and runs
        // LabelSlideRunnable when the slide ends; returns true whatever longPress is.
        AppDelegate.getInstance().vibrate(20);
        listItemView.getTextLabel().animate().x(DimensionUtils.dpToPx(20)).setDuration(200).withEndAction(new LabelSlideRunnable(1, listItemView)).start();
        return true;
    }

    @Override
    public final void onItemAction(ListItemView listItemView, boolean longPress) {
    }

    @Override
    public final void onSheetShown(BottomSheetFragment sheetFragment, int tag) {
        // Kinds 1 and 2 send this same erase command and leave the sheet open; kind 3 and the
        // default branch dismiss the sheet first.
        RfCommand command = RfCommand.ERASE_DEVICES;

        switch (kind) {
            case 1:
                PedalPairingPage page2 = (PedalPairingPage) target;
                DalraDorProduct dalraDor = (DalraDorProduct) page2.device;
                dalraDor.sendCommand(command, null);
                break;
            case 2:
                PairingPage page = (PairingPage) target;
                PowerControlFeature powerControl = (PowerControlFeature) page.device;
                powerControl.sendCommand(command, null);
                break;

            case 3:
                sheetFragment.dismiss();
                ProfileListFragment list = (ProfileListFragment) target;
                // The new-profile flag is set before the open state, so the row is already flagged
                // when it opens.
                list.rowView.setNewProfile(true);
                list.rowView.changeViewState(ViewState.ViewStateOpen, true);
                break;

            default:
                sheetFragment.dismiss();
                ContactFragment fragment = new ContactFragment();
                AppDelegate.getInstance().runWithTransition(fragment, TransitionType.UP_DOWN, null);
                break;
        }
    }

    @Override
    public final void onCarChanged(Car car) {
        switch (kind) {
            // Kind 0 is the callback BridgeData passes to fetchCarUpdate. A failed download (null
            // car) leaves the active car as it is.
            case 0:
                if (car == null) break;
                CarListManager.getInstance().replaceCar(CarListManager.getInstance().activeCar, car);
                CarListManager.getInstance().saveAndShowGarage(null, null);
                break;
            case 5:
                CarUpdateTask page = (CarUpdateTask) target;
                // Shows the INIT state and hands r_2 the page's listener, the code 22 and the car,
                // which may be null.
                AppDelegate.getInstance().progressDialog.applyStateWithText(IndicatorState.INIT, null, true, new r_2((CarListener) page.listener, 22, car));
                break;
            default:
                CarFlowController flow = (CarFlowController) target;
                // Only when the selected device is an RfDevice and the earlier pending profile is
                // still in the car list is that entry swapped for the new car in place; either way
                // the new car becomes the pending profile and the flow moves on in import mode.
                if (flow.selectedCar instanceof RfDevice && ((ArrayList) CarListManager.getInstance().cars).contains(flow.pendingProfile))
                    CarListManager.getInstance().replaceCar(flow.pendingProfile, car);
                flow.pendingProfile = car;
                flow.isImporting = true;
                flow.showNextScreen();
                break;

        }
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheetFragment, int tag) {

    }
}
