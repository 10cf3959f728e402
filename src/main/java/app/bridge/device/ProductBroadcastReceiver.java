/*
 * Forwards device broadcasts to a ProductCard, with kind choosing the handling. ProductCard
 * registers kind 0 for connection-state changes and kind 1 for device-info changes. Kind 0 checks
 * which device the broadcast names; every other kind simply refreshes the card's smart-control
 * icon.
 */
package app.bridge.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.config.RfDevice;

public final class ProductBroadcastReceiver extends BroadcastReceiver
{
    public final int kind;
    public final ProductCard card;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // The instanceof test also rejects a missing extra, since null is not an instance
                // of RfDevice.
                if (intent.getParcelableExtra("object") instanceof RfDevice) {
                    RfDevice obj = intent.getParcelableExtra("object");

                    if (obj != null && card.product != null) {
                        if (card.product.getSettings() != null) {
                            // A change to the product's own settings device redraws the Bluetooth
                            // icon as connected when it has a bluetoothDevice; a change to the
                            // linked device only refreshes the smart-control icon.
                            if (obj.equals(card.product.getSettings())) {
                                card.updateBluetoothState(obj.bluetoothDevice != null, true);
                            } else {
                                var dr = card.product.linkedDevice;
                                if (dr != null && obj.equals(dr)) {
                                    card.updateIconState(true);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                card.updateIconState(true);
                break;
        }
    }

    public ProductBroadcastReceiver(ProductCard card, int kind) {
        this.kind = kind;
        this.card = card;
    }
}
