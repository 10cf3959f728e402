/*
 * Runs a two-stage reveal animation on a list row. Kind 0 pops the row's icon to 1.5× scale and
 * full opacity in 200 ms, then chains a kind-1 task with the same page, row and end action. Kind 1
 * returns the icon to normal size and fades in the label, separator, accessory button and status
 * label. When the status label finishes, the end action is handed to a DelayedRunnable.
 */
package activesound;

import app.bluetooth.DelayedRunnable;
import app.player.ListItemView;
import app.util.DimensionUtils;

public final class AnimateRowTask implements java.lang.Runnable {
    public final int kind;

    public final Runnable endAction;

    public final SoundSettingsPage page;

    public final ListItemView row;

    public AnimateRowTask(SoundSettingsPage soundSettingsPage, ListItemView  listItemView, Runnable runnable, int i) {
        this.kind = i;
        this.page = soundSettingsPage;
        this.row = listItemView;
        this.endAction = runnable;
    }
    @Override
    public final void run() {
        int i = this.kind;
        Runnable runnable = this.endAction;
        ListItemView  row = this.row;
        SoundSettingsPage page = this.page;
        switch (i) {
            case 0:
                row.getIconImageView().animate().scaleX(1.5f).scaleY(1.5f).alpha(1.0f).setDuration(200L).withEndAction(new AnimateRowTask(page, row, runnable, 1)).start();
                break;
            default:
                row.getIconImageView().animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L).start();
                row.getTextLabel().animate().alpha(1.0f).translationXBy(DimensionUtils.dpToPx(40)).setDuration(300L).start();
                // The separator slides by the page's full width, while the text label moves a
                // fixed 40 dp.
                row.getSeparator().animate().alpha(1.0f).translationXBy(page.getWidth()).setDuration(300L).start();
                row.getAccessoryButton().animate().alpha(1.0f).setDuration(300L).start();
                row.getStatusLabel().animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(300L).withEndAction(new DelayedRunnable(5, runnable)).start();
                break;
        }
    }
}
