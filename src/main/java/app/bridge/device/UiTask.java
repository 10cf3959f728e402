/*
 * Runs one of two deferred UI steps, chosen by the action number: 0 finishes a GarageFragment card
 * flip, and any other value updates a VersionInfoFragment list item. The fragment, view and two
 * Object fields are cast inside run, so whoever creates the task must pass the types that its
 * action expects.
 */
package app.bridge.device;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bluetooth.TransitionType;
import app.bridge.ui.VersionInfoFragment;
import app.header.GradientHeaderFragment;
import app.player.ListItemView;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

    public final class UiTask implements Runnable {
    public final /* synthetic */ int action;
    public final /* synthetic */ CustomFragment fragment;
    public final /* synthetic */ ConstraintLayout view;
    public final /* synthetic */ boolean flag;
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;

        public UiTask(CustomFragment fragment, ConstraintLayout view, boolean flag, Object first, Object second, int action) {
            this.fragment = fragment;
            this.view = view;
            this.flag = flag;
            this.first = first;
            this.second = second;
            this.action = action;
        }

        @Override
        public void run() {
        switch (action) {
            case 0:
                GarageFragment gf = (GarageFragment) fragment;
                ProductCard card = (ProductCard) view;
                ProductCard before = (ProductCard) first;
                GradientHeaderFragment detail = (GradientHeaderFragment) second;

                card.initBackground();
                // flag false removes the earlier card from the fragment's root layout; flag true
                // opens the detail fragment with no transition.
                if (!flag) {
                    gf.rootLayout.removeView(before);
                } else {
                    AppDelegate.getInstance().runWithTransition(detail, TransitionType.NONE, null);
                }
                break;
            default:
                VersionInfoFragment vif = (VersionInfoFragment) fragment;
                ListItemView item = (ListItemView) view;
                String fileName = (String) first;
                Runnable checkCallback = (Runnable) second;

                // flag true sets status 3, and flag false sets status 4 and also queues the file
                // name in pendingItems.
                vif.updateItemStatus(item, (flag ? 3 : 4), true);
                if (!flag) {
                    vif.pendingItems.add(fileName);
                }
                // The callback is optional and runs only after the status update.
                if (checkCallback != null) {
                    checkCallback.run();
                }

                break;
        }
    }
}
