/*
 * Handles the six local broadcasts that GarageFragment registers, using one receiver class whose
 * action number, fixed at construction, picks the branch in onReceive. Branches 0 and 2 replace
 * the fragment's car with the intent's "object" extra; 1 rebuilds or refreshes the product list; 3
 * scrolls to a newly active product; 4 refreshes one product's profile count. Any other number (5
 * is used for "showGarage") leaves editing mode and either fades the garage out or re-broadcasts
 * the active car. All changes are written straight into the fragment's fields and views.
 */
package app.bridge.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.CarListManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridge.config.ProfileProduct;
import app.scan.CarFlowController;

import com.privobex.bridge.app.AppDelegate;

import java.util.List;

    public final class GarageReceiver extends BroadcastReceiver {
        /**
         * Branch selector for onReceive; GarageFragment creates receivers with 0 to 5.
         */
        public final int action;
        public final GarageFragment garage;

        public GarageReceiver(GarageFragment garage, int action) {
            this.garage = garage;
            this.action = action;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        switch (action) {
            case 0:
                garage.garage = (Car) intent.getParcelableExtra("object");
                // A null car means none is active, so car selection opens instead of rebuilding.
                if (garage.garage == null) {
                    CarFlowController.getInstance().openCarSelection(null, true);
                } else {
                    garage.headerView.getTopImageView().setImageDrawable(garage.garage.image);
                    garage.buildProductViews();
                    // After the rebuild, the tiles are put in the covered state with no animation,
                    // so a later fade-in reveals them.
                    garage.animateTiles(false, false);
                }
                break;
            case 1:
                if (garage.garage != null) {
                    // Cards are rebuilt only when the product count changed; with the same count,
                    // only the list is swapped, and the existing cards are kept.
                    if (garage.garage.getAllProducts().size() != garage.products.size()) {
                        garage.buildProductViews();
                        garage.setExpanded(false, false);
                    } else {
                        garage.products = garage.garage.getAllProducts();
                    }
                }
                break;
            case 2:
                garage.garage = (Car) intent.getParcelableExtra("object");
                if (garage.garage != null) {
                    garage.headerView.getTopImageView().setImageDrawable(garage.garage.image);
                    List<View> viewList = garage.productCarousel.getViews();

                    // The last two views are the scenes and car info cards, so only their counts
                    // are refreshed; the size check skips lists with fewer than two views.
                    if (viewList.size() > 1) {
                        garage.updateDetailText((ProductCard) viewList.get(viewList.size() - 2), viewList.size() - 2);
                        garage.updateDetailText((ProductCard) viewList.get(viewList.size() - 1), viewList.size() - 1);
                    }
                }
                break;
            case 3:
                if (garage.garage != null) {
                    ProfileProduct activeProduct = (ProfileProduct) intent.getParcelableExtra("object");
                    int index = garage.garage.getAllProducts().indexOf(activeProduct);

                    // Scrolls only to a known product that is not already centered, and only while
                    // the center is on a product card, so a user looking at the scenes or car info
                    // card is not moved.
                    if (index != -1 && index < garage.products.size() && index != garage.productCarousel.getCenterIndex() && garage.productCarousel.getCenterIndex() < garage.garage.getAllProducts().size()) {
                        garage.productCarousel.scrollToView(index, true);
                    }
                }
                break;
            case 4:
                if (garage.garage != null) {
                    ProfileProduct profileChanged = (ProfileProduct) intent.getParcelableExtra("object");
                    int index = garage.garage.getAllProducts().indexOf(profileChanged);

                    // The index comes from the car's product list and is used directly as the
                    // carousel position, with a bounds check on the views.
                    if (index != -1 && index < garage.productCarousel.getViews().size()) {
                        garage.updateDetailText((ProductCard) garage.productCarousel.getViews().get(index), index);
                    }
                }
                break;
            default:
                garage.setExpanded(false, false);
                // A visible fragment fades out at once; otherwise the active car is re-sent, which
                // triggers branch 0 to rebuild the cards.
                if (garage.isVisible()) {
                    garage.animateGarageFade(true, false);
                } else {
                    LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(
                            new Intent("garageActiveCarChanged").putExtra("object", CarListManager.getInstance().activeCar));
                }
                break;
        }
    }
}
