/*
 * Runnable that restores parts of a list row after an animation; offset is a duration in mode 0
 * and an x position in any other mode.
 */
package app.bridge.ui;

import app.player.ListItemView;

public final class ViewAnimation implements Runnable {

    public final int mode;
    public final ListItemView view;
    public final float offset;

    public ViewAnimation(ListItemView view, float offset, int mode) {
        this.mode = mode;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ListItemView listItem = this.view;

                // The duration is 70 percent of offset, truncated to a long, so an offset of 500
                // gives 350 ms.
                listItem.getStatusLabel().animate().scaleX(1f).scaleY(1f).setDuration((long) (this.offset * 0.7f)).start();
                break;
            }

            default: {
                ListItemView listItem = this.view;

                // The start delay is set to 0 so that a delay left on the icon's animator by an
                // earlier animation does not carry over.
                listItem.getIconImageView().animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(500).start();
                listItem.getTextLabel().animate().alpha(1f).x(0).setDuration(300).start();
                listItem.getSeparator().animate().x(this.offset).alpha(1f).setDuration(300).start();
                listItem.getAccessoryButton().animate().alpha(1f).setDuration(300).start();
                break;
            }
        }
    }
}
