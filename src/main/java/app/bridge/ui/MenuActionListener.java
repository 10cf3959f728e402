/*
 * Handles taps on menu entries by action number. Actions 0 and 3 open the credits page and the
 * privacy policy page, both with an up-down transition. Action 1 flips demo mode. Action 2 and
 * every other number set a flag on CarFlowController and then advance it to its next screen.
 */
package app.bridge.ui;

import android.view.View;

import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.LocaleSettings;
import app.bluetooth.TransitionType;
import app.scan.CarFlowController;
import app.scan.PrivacyPolicyPage;
import app.player.MediaFragment;

public final class MenuActionListener implements View.OnClickListener {
    public final int action;

    public MenuActionListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        TransitionType transition = TransitionType.UP_DOWN;

        switch (action) {
            case 0: {
                MediaFragment credits = new MediaFragment("https://www.brand.example/archiv/credits/app-credits.html");
                AppDelegate.getInstance().runWithTransition(credits, transition, null);
                return;
            }
            case 1: {
                AppDelegate.getInstance().setDemoMode(!AppDelegate.getInstance().demoMode);
                return;
            }
            case 2: {
                CarFlowController manager = CarFlowController.getInstance();
                // The flag is set first, then the next screen is requested, so that call runs with
                // the flag already set.
                manager.isPending = true;
                manager.showNextScreen();
                return;
            }
            case 3: {
                PrivacyPolicyPage privacyPolicy = new PrivacyPolicyPage();
                AppDelegate.getInstance().runWithTransition(privacyPolicy, transition, null);
                return;
            }
            default: {
                CarFlowController controller = CarFlowController.getInstance();
                controller.isConnected = true;

                LocaleSettings settings = AppDelegate.getInstance().settings;
                // Stores the privacy policy state as true and saves the settings before the flow
                // moves on, so the value persists.
                settings.privacyPolicyState = true;
                settings.saveSettings();
                controller.showNextScreen();
            }
        }
    }
}
