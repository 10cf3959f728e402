/*
 * A Runnable that calls ViewUtils.fadeOutAndRun on a LoaderButton's text label. It passes along
 * the title, delay and completion callback stored at construction. Mode 0 passes the button's
 * baseColor as the colour; any other mode passes opaque white.
 */
package app.player;

import app.inputlayout.ViewUtils;

public final class DelayedCallback implements Runnable {
    public final int mode;

    public final LoaderButton owner;
    public final String title;
    public final int delay;
    public final Runnable onDone;

    public DelayedCallback(LoaderButton owner, String title, int delay, Runnable onDone, int mode) {
        this.mode = mode;

        this.owner = owner;
        this.title = title;
        this.delay = delay;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // Only the owner's label and baseColor are read, when the runnable runs, so colour changes
        // made after construction are used.
        LoaderButton owner = this.owner;

        switch (this.mode) {
            case 0: {
                String finalTitle = this.title;
                int finalDelay = this.delay;
                Runnable finalOnDone = this.onDone;

                AutoSizeLabel autoSizeLabel = owner.textLabel;

                // The fourth argument is always null; the other arguments are the stored values,
                // passed unchanged.
                ViewUtils.fadeOutAndRun(
                        owner.baseColor,
                        finalDelay,
                        autoSizeLabel,
                        null,
                        finalOnDone,
                        finalTitle);
                break;
            }
            default: {
                String finalTitle = this.title;
                int finalDelay = this.delay;
                Runnable finalOnDone = this.onDone;

                AutoSizeLabel autoSizeLabel = owner.textLabel;

                // 0xffffffff is opaque white, used whatever the button's own colour is.
                ViewUtils.fadeOutAndRun(
                        0xffffffff,
                        finalDelay,
                        autoSizeLabel,
                        null,
                        finalOnDone,
                        finalTitle);
                break;
            }
        }
    }
}
