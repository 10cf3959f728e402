/*
 * Handles the two buttons of the car edit screen, choosing the path by the action code given at
 * construction. Action 0, set on the image, asks MainActivity for permission 128 with a
 * ContentCallbackHandler bound to the fragment. Any other action saves. It shakes the image area
 * or the title field when a required input is missing. Otherwise it builds a CarItem, replaces the
 * edited item or appends a new one in the list screen's Car, saves, pops the editor, and posts a
 * DelayedCarTask to refresh the grid after 400 ms.
 */
package carlist;

import android.os.Handler;
import android.view.View;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import app.util.DimensionUtils;

import java.util.ArrayList;

import app.bridge.device.Car;

import app.input.bridge.ContentCallbackHandler;

import app.inputlayout.ViewUtils;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects the image path; every other value runs the save path.
     */
    public final int action;
    public final CarEditFragment fragment;

    public ButtonClickListener(CarEditFragment carEditFragment, int action) {
        this.action = action;
        this.fragment = carEditFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CarEditFragment fragment = this.fragment;
        switch (action) {
            case 0:
                int flag = CarEditFragment.defaultMode;
                fragment.getClass();
                MainActivity.requestPermission(128, new ContentCallbackHandler(5, fragment));
                return;
            default:
                // save: shake the missing field, or store the new or edited item
                View shake;
                // The image is checked before the title, so when both are missing only the image
                // area shakes.
                if (fragment.carImageView.getDrawable() == null) {
                    shake = fragment.rootLayout2;
                } else {
                    // Only the title must be non-empty; an empty description is stored as an empty
                    // string.
                    if (fragment.titleEdit.getText().length() != 0) {
                        CarItem newItem = new CarItem(fragment.titleEdit.getText().toString(), fragment.descriptionEdit.getText().toString(), fragment.carImageView.getDrawable());
                        // The cast requires the fragment's listener to be a CarListFragment.
                        CarListFragment listFragment = (CarListFragment) fragment.listener;
                        listFragment.getClass();
                        CarItem oldItem = fragment.car;
                        Car car = listFragment.carList;
                        if (oldItem != null) {
                            int index = car.infoItems.indexOf(oldItem);
                            // The list is rewritten only when the old item is still present and
                            // isSameAs reports a change; in every case the editor is still popped
                            // and the refresh still posted.
                            if (index != -1 && !oldItem.isSameAs(newItem)) {
                                // The old image file is deleted by its stored name before the
                                // replacement item takes its slot.
                                DimensionUtils.deleteFile(oldItem.imageFileName, "images");
                                // The list is copied, changed and handed back through setInfoItems
                                // instead of being mutated in place.
                                ArrayList items = new ArrayList(car.infoItems);
                                items.set(index, newItem);
                                car.setInfoItems(items);
                                car.save();
                            }
                            AppDelegate.getInstance().popFragment(null, null);
                            // Kind 0 makes the delayed task redraw the one cell at index.
                            new Handler().postDelayed(new DelayedCarTask(listFragment, index, 0), 400L);
                            return;
                        } else {
                            ArrayList items = new ArrayList(car.infoItems);
                            items.add(newItem);
                            car.setInfoItems(items);
                            car.save();
                            AppDelegate.getInstance().popFragment(null, null);
                            // The new item is last, so with 3 items before the save the size
                            // becomes 4 and the index is 3, which kind 1 reports as an insertion.
                            int index = car.infoItems.size() - 1;
                            new Handler().postDelayed(new DelayedCarTask(listFragment, index, 1), 400L);
                            return;
                        }
                    }
                    shake = fragment.titleEdit;
                }
                ViewUtils.shake(shake, true);
                return;
        }
    }
}
