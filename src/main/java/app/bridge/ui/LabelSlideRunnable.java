/*
 * Runnable that slides one label of a ListItemView back over 300 ms: kind 0 returns the status
 * label's translationX to 0, any other kind moves the text label to x 0.
 */
package app.bridge.ui;

import app.player.ListItemView;

public final class LabelSlideRunnable implements Runnable {
    public final int kind;
    public final ListItemView item;

    public LabelSlideRunnable(int kind, ListItemView item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                item.getStatusLabel().animate().translationX(0).setDuration(300).start();
                break;
            default:
                item.getTextLabel().animate().x(0).setDuration(300).start();
                break;
        }
    }
}
