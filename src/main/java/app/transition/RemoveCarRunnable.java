package app.transition;

import androidx.appcompat.widget.x_2;

import app.bridge.device.Car;

import java.util.ArrayList;

/**
 * Mode 0 scrolls the carousel to position. Other modes remove the car at position and store the
 * shortened list.
 */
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
                garageFragment.carousel.scrollToPage(i, true);
                return;
            default:
                int i2 = GarageFragment.defaultIndex;
                garageFragment.getClass();
                // A copy is edited and handed to l, so the stored list is not changed in place.
                ArrayList arrayList = new ArrayList((ArrayList) x_2.n().e);
                // Position must be within the list, otherwise ArrayList.remove throws
                // IndexOutOfBoundsException.
                arrayList.remove(i);
                x_2.n().l(arrayList);
                // After removal the current page may be past the end, so the selection is updated
                // only while it is still a valid index.
                if (garageFragment.carousel.getCurrentPage() != -1 && garageFragment.carousel.getCurrentPage() < ((ArrayList) x_2.n().e).size()) {
                    x_2.n().k((Car) ((ArrayList) x_2.n().e).get(garageFragment.carousel.getCurrentPage()));
                }
                x_2.n().j();
                return;
        }
    }

    public RemoveCarRunnable(GarageFragment garageFragment, int i, int i2) {
        this.mode = i2;
        this.fragment = garageFragment;
        this.position = i;
    }
}
