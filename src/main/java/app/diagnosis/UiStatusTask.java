/*
 * Connection status work for the bridge connection screen, run on the UI thread and split by
 * action. Action 0 starts a ConnectionCheckTask in the background when the active car has a bridge
 * with a Bluetooth device; otherwise it shows a no-device message. Any other action sets the start
 * button's waiting state and shows or clears the server error based on
 * bridgeFragment.connectionState.
 */
package app.diagnosis;

import android.os.AsyncTask;

import androidx.appcompat.widget.CarListManager;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.BridgeDevice;
import app.bridge.device.Car;
import firmware.ConnectionCheckTask;
import app.bridge.firmware.FirmwareUpdater;
import app.inputlayout.ViewUtils;

/**
 * Status updates from UI thread.
 *
 */
public final class UiStatusTask implements Runnable {
	public final int action;
	/**
	 * Carried into ProgressCallback as its long-duration flag for action 0, and decides waiting
	 * versus idle for the button in the other action.
	 */
	public final boolean started;
	public final BridgeConnectionFragment parent;
	
	public UiStatusTask(final BridgeConnectionFragment parent, final boolean started, int action) {
		this.action = action;
		this.started = started;
		this.parent = parent;
	}
	
	@Override
    public void run() {
		switch (this.action) {
		case 0:
		{
			final int DEFAULT_STATE = BridgeConnectionFragment.DEFAULT_STATE;

			// Check the bridge connection only while this screen is shown
			if (AppDelegate.getInstance().getCurrentFragment() instanceof BridgeConnectionFragment)
			{
				FirmwareUpdater updater = FirmwareUpdater.getInstance();
				ProgressCallback callback = new ProgressCallback(parent, started);
				// Looks up the bridge device of the active car by class; a missing device or one
				// without a Bluetooth device falls through to the no-device message.
				BridgeDevice device = (BridgeDevice) CarListManager.getInstance().activeCar.findDeviceByClass(BridgeDevice.class);
				if (device != null && device.bluetoothDevice != null)
				{
					// AsyncTask.execute runs the check on the shared background executor so the UI
					// thread is not blocked.
					AsyncTask.execute(new ConnectionCheckTask(updater, device, callback));
				}
				else
				{
					// A non-null message also hides the start button through showMessage.
					callback.showMessage(updater.getResources().getString(R.string.no_device_connection_make_sure_device_is_nearby_an));
				}
			}
			return;
		}
		default:
		{
			final int DEFAULT_STATE = BridgeConnectionFragment.DEFAULT_STATE;

			// started true shows the please-wait text in waiting mode, and false restores the
			// Start text.
			parent.connectButton.setWaiting(started, parent.getString(started ? R.string.please_wait : R.string.Start), true, null);

			// Inform user if the server is not responding
		    if (!started)
		    {
	    	    // Only connectionState 1 or 4 counts as a server that is not responding; other
	    	    // states leave the label as it is.
	    	    if (parent.bridgeFragment.connectionState == 1 || parent.bridgeFragment.connectionState == 4)
	    	    {
	        		ViewUtils.fadeOutView(parent.statusText, parent.getString(R.string.server_is_not_responding_please_contact_our_suppor), 500);
	    	    }
		    }
		    else
		    {
		    	// Clear the previous error
		    	parent.statusText.setText(null);
		    }
			return;
		}
		}
	}
}
