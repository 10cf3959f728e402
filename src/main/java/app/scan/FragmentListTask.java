/*
 * Removes fragments of the listed classes from the app's stack, for use after a transition. Codes
 * 0 to 5 use the list as given. Any other code first appends IntroFragment.class, which changes
 * the caller's list as well.
 */
package app.scan;

import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

public final class FragmentListTask implements Runnable {

    public final ArrayList list;
    public final int code;


    public FragmentListTask(ArrayList target, int task) {
        code = task;
        list = target;
    }

    public final void run() {

        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                AppDelegate.getInstance().removeFragmentsOfClasses(list);
                break;

            default:
                // The add goes into the shared list object, so later users of the same list also
                // see IntroFragment.
                list.add(IntroFragment.class);
                AppDelegate.getInstance().removeFragmentsOfClasses(list);
                break;
        }
    }
}
