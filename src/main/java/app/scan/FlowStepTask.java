/*
 * Shows the setup-complete screen (code 0). Once that transition is done it chains code 1, which
 * removes fragments of the listed classes and asks the controller for the next screen.
 */
package app.scan;

import app.bluetooth.TransitionType;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

public final class FlowStepTask implements Runnable {

    public final ArrayList list;
    public final int code;
    public final CarFlowController target;

    public FlowStepTask(final CarFlowController base, ArrayList page, int task) {
        code = task;
        target = base;
        list = page;
    }

    public final void run() {

        switch (code) {

            case 0:
                AppDelegate.getInstance().runWithTransition(new SetupCompleteFragment(),
                TransitionType.LEFT_RIGHT, new FlowStepTask(target,list, 1));
                return;
            default:
                // Fragments are removed before showNextScreen so the new screen is not pushed on
                // top of stale ones.
                AppDelegate.getInstance().removeFragmentsOfClasses(list);
                target.showNextScreen();
                return;
        }
    }
}
