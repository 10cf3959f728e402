package actions;

import activesound.DispatchRunnable;
import app.scan.ProductSelectionFragment;

/**
 * The app's end actions of staggered row animations, merged into one class: kind 8 follows the
 * product rows sliding in; once the last row is in place, the "Don't have a product?" link shows
 * and grows to full size (DispatchRunnable 20).
 */
public final class StaggerEndAction implements Runnable {
    public final int index;
    public final int kind;
    public final Object owner;

    public StaggerEndAction(int index, int kind, Object owner) {
        this.index = index;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProductSelectionFragment fragment = (ProductSelectionFragment) this.owner;
        if (this.index == fragment.productList.getChildCount() - 1) {
            fragment.contactLabel.setAlpha(1f);
            new DispatchRunnable(20, fragment).run();
        }
    }
}
