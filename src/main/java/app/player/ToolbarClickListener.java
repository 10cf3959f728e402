/*
 * Click handler that sends a toolbar press to an ExpandablePanel by action code: 0 closes the
 * panel, 1 dismisses the save buttons, and any other value hides them with animation.
 */
package app.player;

import android.view.View;

final public class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final ExpandablePanel target;

    @Override
    final public void onClick(View v) {
        int i = action;
        ExpandablePanel w = target;
        if (i != 0) {
            if (i != 1) {
                w.hideSaveButtonsAnimated();
            } else {
                w.dismissSaveButtons();
            }
        } else {
            w.close();
        }
    }


    public ToolbarClickListener(ExpandablePanel target, int action) {
        super();
        this.action = action;
        this.target = target;
    }
}
