/*
 * Click handler for the intro screen's buttons, chosen by code: 0 continues the car flow, 1 opens
 * the demo, and any other code opens a blank car-input screen.
 */
package app.scan;

import android.view.View;

import app.bluetooth.TransitionType;
import app.bridge.ui.DemoFragment;
import com.privobex.bridge.app.AppDelegate;

public final class CarOptionClickListener implements View.OnClickListener {

    public final IntroFragment target;
    public final int code;

    public CarOptionClickListener(IntroFragment base, int task) {
        code = task;
        target = base;
    }

    public final void onClick(final View view) {

        TransitionType transition = TransitionType.UP_DOWN;

        switch (code) {

            case 0:
                CarFlowController.getInstance().showNextScreen();
                return;

            case 1:
                AppDelegate.getInstance().runWithTransition(new DemoFragment(), transition, null);
                return;

            default:
                // The no-argument CarInputFragment runs in custom-car mode with no listener.
                AppDelegate.getInstance().runWithTransition(new CarInputFragment(), transition, null);
                return;
        }
    }
}
