/*
 * Passes broadcasts on to one card. Each receiver is made with a fixed action type, and onReceive
 * uses it to decide which card method to call. The payload is always read from the "object" extra
 * and ignored unless it is the expected type and belongs to the card.
 */
package app.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.config.ProfileProduct;
import app.bridge.config.RfDevice;

public final class ProfileChangeReceiver extends BroadcastReceiver {

    public final int actionType;
    public final ProductProfileCell owner;

    public ProfileChangeReceiver(ProductProfileCell owner, int actionType) {
        super();

        this.actionType = actionType;
        this.owner = owner;
    }

    // 0: a device changed, 1: the product icon changed, 2: the active profile was edited, others: the active profile changed
    @Override
    public final void onReceive(Context c, Intent i) {
        switch (actionType) {
            case 0: {

                // An extra that is missing or of another type ends the handling here.
                if(!(i.getParcelableExtra("object") instanceof RfDevice)) break;

                RfDevice device = i.getParcelableExtra("object");

                if(device == null) break;

                if(owner.product == null || owner.product.getSettings() == null) break;

                // A match on the product's settings device updates the card's state, passing
                // whether the device has a Bluetooth device. A match on the linked device only
                // refreshes the icon.
                if(device.equals(owner.product.getSettings())) {
                    owner.updateState(device.bluetoothDevice != null, true);
                } else if(owner.product.linkedDevice!= null && device.equals(owner.product.linkedDevice)) {
                    owner.updateProductIcon(true);
                }
            }
            break;
            case 1: {

                owner.updateProductIcon(true);
            }
            break;
            case 3:
            case 4:
            default: {

                // Also covers every action type without its own case, not only 3 and 4.
                if(!(i.getParcelableExtra("object") instanceof ProfileProduct)) break;

                ProfileProduct product = i.getParcelableExtra("object");

                if(product == null) break;

                if(!product.equals(owner.product)) break;

                // The card takes the active profile from its own product, not from the copy in the
                // broadcast; the copy is used only for the equality check.
                owner.setProfile(owner.product.activeProfile);
            }
            break;
            case 2: {

                if(!(i.getParcelableExtra("object") instanceof ProfileProduct)) break;

                ProfileProduct product = i.getParcelableExtra("object");

                if(product == null) break;

                if(!product.equals(owner.product)) break;

                // Only refreshes the front image; the back view's values are left as they were.
                owner.onProfileUpdated();
            }
            break;
        }
    }
}
