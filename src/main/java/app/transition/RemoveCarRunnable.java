/*
 * Deferred steps for removing a car from the garage, chosen by mode. Mode 0 scrolls the carousel
 * to position. Any other mode removes the car at position from a copy of the shared list and
 * stores the copy. It then makes the car at the carousel's centered index active, when that index
 * is valid for the shortened list, and saves.
 */
package app.transition;

import androidx.appcompat.widget.CarListManager;

import app.bridge.device.Car;

import java.util.ArrayList;

public final class RemoveCarRunnable implements Runnable {
    // selects which action run() performs
    public final int mode;
    public final GarageFragment fragment;
    public final int position;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.position;
        GarageFragment garageFragment = this.fragment;
        switch (this.mode) {
            case 0:
                garageFragment.carousel.scrollToView(i, true);
                return;
            default:
                int i2 = GarageFragment.defaultIndex;
                garageFragment.getClass();
                ArrayList arrayList = new ArrayList((ArrayList) CarListManager.getInstance().cars);
                // position must be a valid index into the current list, or ArrayList.remove
                // throws.
                arrayList.remove(i);
                CarListManager.getInstance().setCars(arrayList);
                if (garageFragment.carousel.getCenterIndex() != -1 && garageFragment.carousel.getCenterIndex() < ((ArrayList) CarListManager.getInstance().cars).size()) {
                    CarListManager.getInstance().setActiveCar((Car) ((ArrayList) CarListManager.getInstance().cars).get(garageFragment.carousel.getCenterIndex()));
                }
                CarListManager.getInstance().save();
                return;
        }
    }

    public RemoveCarRunnable(GarageFragment garageFragment, int i, int i2) {
        this.mode = i2;
        this.fragment = garageFragment;
        this.position = i;
    }
}
