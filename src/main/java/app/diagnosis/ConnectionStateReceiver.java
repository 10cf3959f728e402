/*
 * Handles local broadcasts for the bridge connection screen, taking one branch by kind: 0 for
 * device changes and any other value for socket changes. Both branches act only while the app's
 * current fragment is a BridgeConnectionFragment. They work through that fragment's
 * updateStatusOnUiThread, UiStatusTask and bridgeFragment state.
 */
package app.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.TransitionType;
import app.bridge.BridgeDevice;

public final class ConnectionStateReceiver extends BroadcastReceiver
{
	public final int kind;
	public final BridgeConnectionFragment fragment;
	
	public ConnectionStateReceiver(BridgeConnectionFragment fragment, int kind) {
		super();
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
		switch (this.kind) {
		case 0:
		{
	        Object obj = intent.getParcelableExtra("object");
	        if (obj instanceof BridgeDevice) {
	            // Check the connection again
        	    if (AppDelegate.getInstance().getCurrentFragment() instanceof BridgeConnectionFragment)
        	    {
            	    final int DEFAULT_STATE = BridgeConnectionFragment.DEFAULT_STATE;

            	    // Passing true makes the rerun check fade its message in over 400 ms.
            	    this.fragment.updateStatusOnUiThread(true);
        	    }
	        }
			break;
		}
		default:
		{
		    if (AppDelegate.getInstance().getCurrentFragment() instanceof BridgeConnectionFragment)
		    {
			    // connectionState 2 leaves the screen as it is; any other state resets the button
			    // to its idle text on the UI thread.
			    boolean ready = (this.fragment.bridgeFragment.connectionState != 2);
		        
			    if (ready)
			    {
			        AppDelegate.getInstance().mainActivity.runOnUiThread(new UiStatusTask(this.fragment, false, 1));
			        
			        if (this.fragment.bridgeFragment.connectionState == 3)
		    	    {
			        	// Listening stops before the transition so the screen being left no longer
			        	// gets broadcasts or network callbacks.
			        	this.fragment.setListening(false);
			        	AppDelegate.getInstance().runWithTransition(this.fragment.bridgeFragment, TransitionType.LEFT_RIGHT, null);
		    	    }
			        
			    }
		    }
			break;
		}
		}
    }
}
