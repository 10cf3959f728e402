/*
 * Routes a click by index. Index 0 hides the owner's remove confirmation, and 1 reports
 * onPanelOpened to the owner's delegate. Any other index passes the clicked view to
 * onActionClicked.
 */
package app.sheet;

import android.view.View;

/** Dispatches button clicks to the ActionItemView callback for the given type. */
public final class ClickDispatchListener implements View.OnClickListener {

    public final int index;
    public final ActionItemView owner;

    public ClickDispatchListener(ActionItemView v, int index) {
        this.index = index;
        this.owner = v;
    }

    @Override
    public void onClick(View v) {
        switch (index){
            case 0:
                ActionItemView.hideRemoveConfirmation(owner);
                break;
            case 1:
                // With no delegate set, an index-1 click is silently ignored.
                if (owner.delegate != null) {
                    owner.delegate.onPanelOpened(owner);
                }
                break;
            default:
                owner.onActionClicked(v);
                break;
        }
    }
}
