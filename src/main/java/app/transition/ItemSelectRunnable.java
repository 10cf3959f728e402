/*
 * Steps for adding or updating a car from the garage screen, chosen by mode and chained through
 * Handler delays. Mode 2 waits 200 ms and then runs mode 3. Mode 3 either puts the car at the
 * front of the shared car list and, 10 ms later, runs the view-insertion step, or, while the
 * fragment is transitioning, starts a firmware update that reports back to the fragment. Modes 0
 * and 1 refresh the carousel page currently centered after replacing or saving the car.
 */
package app.transition;

import android.os.Handler;

import androidx.appcompat.widget.CarListManager;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import app.bridge.firmware.FirmwareUpdater;

import java.util.ArrayList;

public final class ItemSelectRunnable implements Runnable {
    // selects which action run() performs
    public final int mode;
    public final Car item;
    public final GarageFragment fragment;

    public ItemSelectRunnable(GarageFragment garageFragment, Car car, int i) {
        this.mode = i;
        this.fragment = garageFragment;
        this.item = car;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Car car = this.item;
        GarageFragment garageFragment = this.fragment;
        switch (this.mode) {
            case 0:
                int i = GarageFragment.defaultIndex;
                garageFragment.getClass();
                // This car and the updater's carConfig are passed to replaceCar, and then the
                // centered page is rebound so it shows the result.
                CarListManager.getInstance().replaceCar(car, FirmwareUpdater.getInstance().carConfig);
                int currentPage = garageFragment.carousel.getCenterIndex();
                // getCenterIndex returns -1 when no page is centered; the size check keeps the get
                // and cast within the carousel's views.
                if (currentPage != -1 && currentPage < garageFragment.carousel.getViews().size()) {
                    garageFragment.bindCarView((GarageCarView) garageFragment.carousel.getViews().get(currentPage), currentPage, true);
                    return;
                }
                return;
            case 1:
                int i2 = GarageFragment.defaultIndex;
                garageFragment.getClass();
                car.save();
                // setExpanded(false, true) runs before the centered page is rebound.
                garageFragment.setExpanded(false, true);
                int currentPage2 = garageFragment.carousel.getCenterIndex();
                if (currentPage2 != -1 && currentPage2 < garageFragment.carousel.getViews().size()) {
                    garageFragment.bindCarView((GarageCarView) garageFragment.carousel.getViews().get(currentPage2), currentPage2, true);
                    return;
                }
                return;
            case 2:
                int i3 = GarageFragment.defaultIndex;
                garageFragment.getClass();
                new Handler().postDelayed(new ItemSelectRunnable(garageFragment, car, 3), 200L);
                return;
            case 3:
                int i4 = GarageFragment.defaultIndex;
                garageFragment.getClass();
                // A copy of the list is edited and handed to setCars rather than changing the
                // shared list in place.
                ArrayList arrayList = new ArrayList((ArrayList) CarListManager.getInstance().cars);
                if (!garageFragment.transitioning) {
                    // The car goes to index 0, the same carousel slot into which the default
                    // branch inserts its new view.
                    arrayList.add(0, car);
                    CarListManager.getInstance().setCars(arrayList);
                    new Handler().postDelayed(new ItemSelectRunnable(garageFragment, car, 4), 10L);
                    CarListManager.getInstance().save();
                    return;
                }
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add("car_software");
                // Only the car_software component is requested, for the active car's BridgeDevice;
                // the car and this fragment are stored on the updater after start is called.
                FirmwareUpdater.getInstance().start(arrayList2, CarListManager.getInstance().activeCar.findDeviceByClass(BridgeDevice.class), false);
                FirmwareUpdater.getInstance().carConfig = car;
                FirmwareUpdater.getInstance().completionCallback = garageFragment;
                return;
            default:
                int i5 = GarageFragment.defaultIndex;
                // Builds a fresh view for the car at its index in the updated list and inserts it
                // at page 0 with labels fully visible. It then scrolls there and hides the labels
                // on the page after the scroll page, when that page exists.
                garageFragment.setExpanded(false, true);
                GarageCarView garageCarView = new GarageCarView(garageFragment.requireContext(), garageFragment);
                garageFragment.bindCarView(garageCarView, ((ArrayList) CarListManager.getInstance().cars).indexOf(car), false);
                garageCarView.setLabelsAlpha(1.0f);
                garageFragment.carousel.insertView(garageCarView, 0, true);
                garageFragment.carousel.getPager().setCurrentItem(0, true);
                if (garageFragment.carousel.getViews().size() > garageFragment.carousel.getScrollPage() + 1) {
                    ((GarageCarView) garageFragment.carousel.getViews().get(garageFragment.carousel.getScrollPage() + 1)).setLabelsAlpha(0.0f);
                    return;
                }
                return;
        }
    }
}
