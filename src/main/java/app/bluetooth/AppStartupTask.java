/*
 * Runs one step of a chained language-change sequence chosen by the action code. Step 0 schedules
 * step 1 after 200 ms. Step 1 selects tab 4 and pushes a LanguageFragment with an up-down
 * transition, passing step 2 as its completion. Any other code hides the progress dialog with a
 * success message. Each step creates the next task itself, so starting at 0 runs the whole chain.
 */
package app.bluetooth;

import android.content.SharedPreferences;
import android.os.Handler;

import app.bridge.ui.LanguageFragment;
import app.player.IndicatorState;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

public final class AppStartupTask implements java.lang.Runnable {
    public final int action;
    public final AppDelegate appDelegate;

    public AppStartupTask(AppDelegate appDelegate, int i) {
        this.action = i;
        this.appDelegate = appDelegate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        AppDelegate appDelegate = this.appDelegate;
        switch (i) {
            case 0:
                SharedPreferences sharedPreferences = AppDelegate.sharedPreferences;
                appDelegate.getClass();
                // The Handler is created without a looper argument, so step 1 runs on the looper
                // of the thread that runs step 0.
                new Handler().postDelayed(new AppStartupTask(appDelegate, 1), 200L);
                return;
            case 1:
                appDelegate.tabBar.setActiveTabItem(4);
                AppDelegate.getInstance().runWithTransition(new LanguageFragment(), TransitionType.UP_DOWN, new AppStartupTask(appDelegate, 2));
                return;
            default:
                appDelegate.progressDialog.applyStateWithText(IndicatorState.DONE_HIDE, appDelegate.getResources().getString(R.string.language_has_been_successfully_updated), true, null);
                return;
        }
    }
}
