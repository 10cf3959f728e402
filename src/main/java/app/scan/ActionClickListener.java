/*
 * Handles taps on smart-control buttons, choosing a branch by the action code fixed at
 * construction. Action 0 switches the car flow controller off. Action 1 checks the owner's bridge
 * state, then its service and serial number, then its Bluetooth device, then its license, and ends
 * by reactivating the flow, putting the secondary button into a waiting state, or showing an
 * error. Any other code opens a language-specific web page in a browser.
 */
package app.scan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.view.ViewAction;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import app.bridge.config.SmartControlState;
import app.ui.status.StatusFragment;

 public final class ActionClickListener implements View.OnClickListener {
         /**
          * Selects the branch in onClick: 0, 1, or any other value for the web page.
          */
         public final int action;
        public final SmartControlFragment owner;



        public ActionClickListener( SmartControlFragment owner, int action) {this.action = action; this.owner=owner;}

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
            case 0:
                CarFlowController.getInstance().setActive(false);
                break;
            case 1:

                // Error 2 is shown when the owner has no bridge state; it becomes 4 when the
                // service and serial exist but there is no Bluetooth device.
                int errorType =2;
                if(owner.bridgeState!=null)
                {
                    // With no service or no serial number, the flow is reactivated and the method
                    // returns without showing an error.
                    if(owner.bridgeService==null || owner.bridgeService.serialNumber==null)
                    {
                        CarFlowController.getInstance().setActive(true);
                        return;
                    }
                    else if (owner.bridgeService.bluetoothDevice!=null)
                    {
                        if(owner.bridgeService.licenseInfo.getLicenseFor(owner.bridgeState) !=null)
                        {
                            boolean inactive=!(owner.bridgeState.smartControlState== SmartControlState.ACTIVE);
                            if(inactive)
                            {
                                // Only a switch from a non-active state needs the bridge to be
                                // ready; an active state goes straight to the waiting button.
                                if(!owner.bridgeState.isReady())
                                {
                                    return;
                                }
                            }
                            owner.secondaryButton.setWaiting( true, owner.getString(R.string.please_wait), true, new ViewAction( owner, inactive, 14));
                        }
                        else {

                            CarFlowController.getInstance().setActive(true);
                        }
                        return;
                    }
                    else{
                        errorType =4;
                    }
                }
                StatusFragment.showErrorType(errorType);
                break;
            default:
                // The app_language segment is replaced by the settings' language code, so code
                // "de" gives a path ending in /de/bridge.
                String baseUrl = "https://www.vendor.example/app_language/bridge".replace("app_language", AppDelegate.getInstance().settings.getLanguageCode());
                owner.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl)));
                break;
        }
    }

}
