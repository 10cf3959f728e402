/*
 * Switches the app into or out of demo mode through four chained steps chosen by the action code,
 * each posting or passing the next step with the same demo flag. Step 0 replaces the shared car
 * list with two demo cars or a copy of the saved list. Step 1 rebuilds the tabs. Step 2 saves and
 * shows the garage, or resets the progress dialog when there are no cars. The final step, in demo
 * mode only, fades in an exit-demo button over the top window.
 */
package app.bluetooth;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.CarListManager;

import app.bridge.device.Car;
import app.bridge.device.DemoCarProduct;
import app.player.IndicatorState;
import app.player.LoaderButton;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class DemoSetupTask implements java.lang.Runnable {
    public final int action;
    public final AppDelegate appDelegate;
    public final boolean demo;

    public DemoSetupTask(AppDelegate appDelegate, boolean z, int i) {
        this.action = i;
        this.appDelegate = appDelegate;
        this.demo = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        boolean z = this.demo;
        AppDelegate appDelegate = this.appDelegate;
        switch (i) {
            case 0:
                appDelegate.getClass();
                CarListManager current = CarListManager.getInstance();
                current.getClass();
                if (z) {
                    // Demo mode starts with exactly two cars, and the second one becomes the
                    // active car.
                    DemoCarProduct demoCarProduct = new DemoCarProduct("demoCar_1");
                    DemoCarProduct demoCarProduct2 = new DemoCarProduct("demoCar_2");
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(demoCarProduct);
                    arrayList.add(demoCarProduct2);
                    current.cars = arrayList;
                    current.setActiveCar(demoCarProduct2);
                } else {
                    // Leaving demo restores the persisted list, and wrapping it in a new ArrayList
                    // gives the current manager its own list object.
                    CarListManager previous = CarListManager.loadSaved();
                    current.cars = new ArrayList((ArrayList) previous.cars);
                    current.setActiveCar((Car) previous.activeCar);
                }
                // After the 1000 ms delay, tab setup runs once the list swap above has already
                // happened.
                new Handler().postDelayed(new DemoSetupTask(appDelegate, z, 1), 1000L);
                return;
            case 1:
                appDelegate.mainActivity.setupTabs();
                new Handler().postDelayed(new DemoSetupTask(appDelegate, z, 2), 100L);
                return;
            case 2:
                appDelegate.getClass();
                // With an empty list the chain stops here and only the progress indicator is
                // reset. The overlay step is reached only through saveAndShowGarage's completion.
                if (!((ArrayList) CarListManager.getInstance().cars).isEmpty()) {
                    CarListManager.getInstance().saveAndShowGarage(null, new DemoSetupTask(appDelegate, z, 3));
                    return;
                } else {
                    appDelegate.progressDialog.applyState(IndicatorState.INIT, true, null);
                    return;
                }
            default:
                appDelegate.getClass();
                if (z) {
                    appDelegate.demoOverlay = new LoaderButton(-65536, -1, appDelegate.mainActivity, appDelegate.getString(R.string.exit_demo));
                    // A generated view id is needed before ConstraintSet can refer to the button.
                    appDelegate.demoOverlay.setId(View.generateViewId());
                    // Visibility 4 is View.INVISIBLE, so the accessory view keeps its layout space
                    // but is not drawn.
                    appDelegate.demoOverlay.getAccessoryView().setVisibility(4);
                    appDelegate.mainActivity.topWindowLayout.addView(appDelegate.demoOverlay);
                    // A width and height of 0 mean match-constraint in ConstraintLayout, so the
                    // real size comes from the constraint set below.
                    appDelegate.demoOverlay.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
                    ConstraintSet constraintSetBuilder = new ConstraintSet();
                    constraintSetBuilder.clone(appDelegate.mainActivity.topWindowLayout);
                    // In ConstraintSet, 3 is TOP, 1 is LEFT, 2 is RIGHT and 0 is the parent id.
                    // The button's top therefore sits pendingCounter pixels below the parent's
                    // top.
                    constraintSetBuilder.connect(appDelegate.demoOverlay.getId(), 3, 0, 3, appDelegate.pendingCounter);
                    constraintSetBuilder.connect(appDelegate.demoOverlay.getId(), 1, 0, 1);
                    constraintSetBuilder.connect(appDelegate.demoOverlay.getId(), 2, 0, 2);
                    constraintSetBuilder.centerHorizontally(appDelegate.demoOverlay.getId(), 0);
                    // The width is half the parent's. The height is 80% of the action bar; a
                    // 56-pixel bar gives (int) 44.8, which is 44.
                    constraintSetBuilder.constrainPercentWidth(appDelegate.demoOverlay.getId(), 0.5f);
                    constraintSetBuilder.constrainHeight(appDelegate.demoOverlay.getId(), (int) (appDelegate.getActionBarHeight() * 0.8f));
                    constraintSetBuilder.applyTo(appDelegate.mainActivity.topWindowLayout);
                    appDelegate.demoOverlay.setOnClickListener(new com.google.android.material.datepicker.m_2(4, appDelegate));
                    // The button starts fully transparent and is animated to opaque over 500 ms,
                    // so it fades in instead of popping up.
                    appDelegate.demoOverlay.setAlpha(0.0f);
                    appDelegate.demoOverlay.animate().alpha(1.0f).setDuration(500L).start();
                    return;
                }
                return;
        }
    }
}
