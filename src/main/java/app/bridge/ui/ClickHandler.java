/*
 * Click listener for version-info controls whose action depends on mode. Mode 0 runs an internet
 * check, and ResultConsumer mode 0 handles its Boolean result against the same fragment. Any other
 * mode starts the firmware updater with the single item "bridge_reset" for the fragment's bridge.
 */
package app.bridge.ui;

import android.view.View;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.firmware.FirmwareUpdater;
import app.ui.status.StatusFragment;

import java.util.Collections;

public final class ClickHandler implements View.OnClickListener {

    public final int mode;
    public final VersionInfoFragment owner;

    public ClickHandler(VersionInfoFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // When owner.state is 2 the click is ignored and no check is started.
                if (owner.state != 2) {
                    AppDelegate.getInstance().checkInternetConnection2(new ResultConsumer(0, owner));
                }
                break;
            }

            default: {
                if (owner.bridge == null) {
                    StatusFragment.showErrorType(4);
                } else {
                    FirmwareUpdater.getInstance().start(Collections.singletonList("bridge_reset"), owner.bridge, false);
                }
                break;
            }
        }
    }
}
