/*
 * Loading overlay that paints its background opaque white (color int -1 is 0xFFFFFFFF).
 */
package app.bluetooth;

import com.privobex.bridge.app.MainActivity;
import app.player.LoadingOverlayView;

public final class BlankView extends LoadingOverlayView {
    public BlankView(MainActivity activity) {
        super(activity);
        this.setBackgroundColor(-1);
    }
}
