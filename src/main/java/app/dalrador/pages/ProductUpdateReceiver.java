/*
 * Broadcast receiver for PedalLockPage that acts only when the intent's "object" extra equals the
 * page's profileManager. Kind 0 redraws the currently selected item at its position in the
 * adapter. Any other kind refreshes the page's lock state with animation.
 */
package app.dalrador.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.config.ProfileProduct;

public final class ProductUpdateReceiver extends BroadcastReceiver {
    public final int kind;
    public final PedalLockPage owner;

    @Override
    public final void onReceive(Context context, Intent intent) {
        var kind = this.kind;
        var owner = this.owner;
        switch (kind) {
            case 0:
                // The instanceof check skips intents whose extra is missing or of another type.
                if (intent.getParcelableExtra("object") instanceof ProfileProduct) {
                    ProfileProduct prod = intent.getParcelableExtra("object");
                    if (prod != null
                            && prod.equals(owner.profileManager))
                        if (owner.selectedItem != null) {
                            var index = owner.adapter.getChildViews().indexOf(owner.selectedItem);
                            // A selected item that is no longer among the adapter's child views is
                            // not redrawn.
                            if (index != -1) owner.updateItemContent(owner.selectedItem, index, true);
                        }
                }
                break;
            default:
                ProfileProduct prod = intent.getParcelableExtra("object");
                if (prod != null
                        && prod.equals(owner.profileManager))
                    owner.updateLockState(true);

        }
    }

    public ProductUpdateReceiver(PedalLockPage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
