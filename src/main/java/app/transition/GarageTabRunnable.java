/*
 * A two-step runnable chained through Handler delays. Mode 0 pops the app back to its root
 * fragment and, one second later, runs mode 1 with the same arguments. Any other mode activates
 * tab 0, sends the showGarage intent through LocalBroadcastManager, and one second later posts an
 * r_2 built from both actions.
 */
package app.transition;

import android.content.Intent;
import android.os.Handler;

import androidx.activity.r_2;
import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.app.AppDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class GarageTabRunnable implements Runnable {
    // selects which action run() performs
    public final int mode;
    public final CarListManager host;
    public final Runnable firstAction;
    public final Runnable secondAction;

    @Override // java.lang.Runnable
    public final void run() {
        Runnable secondAction = this.secondAction;
        Runnable firstAction = this.firstAction;
        CarListManager host = this.host;
        switch (this.mode) {
            case 0:
                host.getClass();
                AppDelegate.getInstance().popToRootFragment();
                // new Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new GarageTabRunnable(host, firstAction, secondAction, 1), 1000L);
                return;
            default:
                host.getClass();
                AppDelegate.getInstance().tabBar.setActiveTabItem(0);
                AppDelegate.getInstance().getClass();
                LocalBroadcastManager.getInstance(AppDelegate.appContext).sendBroadcast(new Intent("showGarage"));
                new Handler().postDelayed(new r_2(firstAction, 9, secondAction), 1000L);
                return;
        }
    }

    public GarageTabRunnable(CarListManager carListManager, Runnable runnable, Runnable runnable2, int i) {
        this.mode = i;
        this.host = carListManager;
        this.firstAction = runnable;
        this.secondAction = runnable2;
    }
}
