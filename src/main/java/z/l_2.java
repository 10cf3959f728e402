package z;

import app.bridge.device.GarageFragment;
import app.bridge.ui.DiagnosisFragment;

/**
 * The app's small deferred actions that carry one number (an index or a duration), one per kind.
 */
public final class l_2 implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public l_2(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // The product carousel jumps to the active product, value being its index.
                ((GarageFragment) target).productCarousel.scrollToView(value, false);
                return;
            case 5:
                // The report button has grown to 1.1x and settles back in the same time (value
                // being the duration in ms).
                ((DiagnosisFragment) target).tapButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(value).start();
                return;
        }
    }
}
