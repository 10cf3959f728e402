/*
 * Turns any broadcast it receives into an animated product refresh on its owner card; the type-0
 * branch and every other type do the same.
 */
package app.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RefreshReceiver extends BroadcastReceiver {

    public final ProductsCard owner;
    public final int type;

    public RefreshReceiver(ProductsCard owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                owner.refreshProducts(true);
                break;
            default:
                owner.refreshProducts(true);
        }
    }
}
