/*
 * Click handler shared by DalraDorLockFragment's buttons and header. index picks the action: 1
 * toggles auto-unlock, and 0 or any other value sends the lock command.
 */
package app.dalrador.pages;

import android.view.View;

import com.privobex.bridge.app.MainActivity;

import app.inputlayout.ViewUtils;
import app.ui.status.StatusFragment;

public final class LockClickListener implements View.OnClickListener {
    public final int index;
    public final DalraDorLockFragment fragment;

    @Override
    public final void onClick(View view) {
        var index = this.index;
        var fragment = this.fragment;
        switch (index) {
            case 0:
                fragment.sendLockCommand();
                break;
            case 1:
                var product = fragment.product;
                // Turning auto-unlock on while locked needs permission 256, or error 16 is shown.
                // Turning it off is never blocked this way. While unlocked, the lock button shakes
                // instead. Otherwise the flag is flipped, saved and redrawn with animation, but
                // only once the product is ready.
                if (product.isLocked() && !product.autoUnlock && MainActivity.isPermissionMissing(256)) {
                    StatusFragment.showErrorType(16);
                } else if (!product.isLocked()) {
                    ViewUtils.shake(fragment.lockButton, true);
                } else if (product.isReady()) {
                    product.autoUnlock = !product.autoUnlock;
                    product.save();
                    fragment.updateLockButton(true);
                }
                break;
            default:
                fragment.sendLockCommand();
        }
    }

    public LockClickListener(DalraDorLockFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

}
