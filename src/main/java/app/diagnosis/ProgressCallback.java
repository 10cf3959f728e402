/*
 * Holds either a BridgeConnectionFragment or a Car as its target, each used by one method.
 * onComplete treats the target as a Car and posts a ViewAction on the UI thread. showMessage
 * treats it as a BridgeConnectionFragment, fading a message into its status label and the start
 * button in or out.
 */
package app.diagnosis;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.device.Car;
import app.bridge.firmware.ResultCallback;
import app.inputlayout.ViewUtils;
import app.view.ViewAction;

/**
 * Callback for progress notifications.
 *
 */
public final class ProgressCallback implements ResultCallback {
	/**
	 * Picks the timing: true gives 400 ms fades in showMessage and lets onComplete post its
	 * action; false gives instant changes and makes onComplete do nothing.
	 */
	public final boolean longDuration;
	public final Object target;
	
	public ProgressCallback(BridgeConnectionFragment target, boolean longDuration) {
		this.target = target;
		this.longDuration = longDuration;
	}
	
	public ProgressCallback(Car target, boolean longDuration) {
		this.target = target;
		this.longDuration = longDuration;
	}
	
	@Override
	public void onComplete(boolean success) {
		// Holds only for instances built with the Car constructor.
		Car device = (Car)this.target;
		if (this.longDuration) {
			AppDelegate.getInstance().mainActivity.runOnUiThread(new ViewAction(device, success, 4));
		}
	}
	
	public void showMessage(final String message) {
		BridgeConnectionFragment parent = (BridgeConnectionFragment)this.target;
		final int DEFAULT_STATE = BridgeConnectionFragment.DEFAULT_STATE;
		final int duration = this.longDuration ? 400 : 0;
			
		ViewUtils.fadeOutView(parent.statusText, message, duration);
		// A null message shows the button fully and any other message hides it, so the button and
		// an error do not appear together.
		parent.connectButton.animate().alpha(message == null ? 1f : 0f).setDuration(duration).start();
	}
}
