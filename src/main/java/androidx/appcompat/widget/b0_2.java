package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import app.bluetooth.ActivityResultHandler;
import app.bridge.device.Car;
import app.bridge.firmware.CarListener;
import app.header.BottomSheetFragment;
import app.header.SheetListener;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.recycler.swipe.ActionSwipeAdapter;
import app.recycler.swipe.SwipeViewHolder;

/**
 * The app's listeners that carry two objects, one per kind: 25 the Bluetooth/Location sheet's
 * button (i = BleScanner), 26 the end of the start animation (g()), 27 a swipe-list row, 28 the
 * car data fetched after the bridge reported another car version.
 */
public final class b0_2 implements SheetListener, ItemDelegate, CarListener {
    public final Object i;
    public final Object j;
    public final int kind;

    public b0_2(Object i, Object j, int kind) {
        this.i = i;
        this.j = j;
        this.kind = kind;
    }

    /** Kind 26: the splash has played; it is removed and the switch overlay shows. */
    public final void g() {
        switch (kind) {
            case 26: {
                MainActivity activity = (MainActivity) i;
                activity.topWindowLayout.removeView((View) j);
                activity.overlayView.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Kind 25: the sheet's button asks for what the request code lacks. The answers go to
     * ActivityResultHandler: 0 for the Bluetooth permissions, 1 for switching Bluetooth on, 2 for
     * the location permission, 3 for location services; after a refusal (64, 128) the app's
     * settings page opens (request 256).
     */
    @Override
    public final void onSheetShown(BottomSheetFragment sheet, int request) {
        switch (kind) {
            case 25:
                sheet.dismiss();
                switch (request) {
                    case 2:
                    case 4:
                        MainActivity.requestPermission(request, new ActivityResultHandler(this, 0));
                        return;
                    case 8:
                        MainActivity.requestPermission(request, new ActivityResultHandler(this, 1));
                        return;
                    case 16:
                        MainActivity.requestPermission(request, new ActivityResultHandler(this, 2));
                        return;
                    case 32:
                        MainActivity.requestPermission(request, new ActivityResultHandler(this, 3));
                        return;
                    case 64:
                    case 128:
                        MainActivity.requestPermission(256, new ActivityResultHandler(this, 4));
                        return;
                }
                return;
        }
    }

    @Override
    public final void onSheetDismissed(BottomSheetFragment sheet, int request) {
    }

    /** Kind 27: a tap on the row's delete icon removes that row. */
    @Override
    public final boolean interceptAction(ListItemView item, boolean edit) {
        switch (kind) {
            case 27:
                ((ActionSwipeAdapter) i).host2.setDragFlags(((SwipeViewHolder) j).getAdapterPosition());
                return true;
        }
        return false;
    }

    /** Kind 27: a tap on the row fades its background back to white and selects the row. */
    @Override
    public final void onItemAction(ListItemView item, boolean edit) {
        switch (kind) {
            case 27: {
                ActionSwipeAdapter adapter = (ActionSwipeAdapter) i;
                ActionSwipeAdapter.animateBackground(adapter, item);
                adapter.host2.bindItem(((SwipeViewHolder) j).getAdapterPosition(), item);
                return;
            }
        }
    }

    /**
     * Kind 28: the car (j) takes the data the server has for the car on the bridge. It is the same
     * car, so an active one stays active without "garageActiveCarChanged" (Home covers its cards
     * for a newly picked car); the screens hear "carInfoChanged". A failed download (null car)
     * leaves the car as it is.
     */
    @Override
    public final void onCarChanged(Car car) {
        switch (kind) {
            case 28: {
                if (car == null) return;
                CarListManager store = CarListManager.getInstance();
                boolean active = store.activeCar == j && store.cars.contains(j);
                if (active) {
                    store.activeCar = car;
                }
                store.replaceCar((Car) j, car);
                if (active) {
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("carInfoChanged").putExtra("object", car));
                }
                return;
            }
        }
    }
}
