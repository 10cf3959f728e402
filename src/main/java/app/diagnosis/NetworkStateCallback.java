/*
 * Reports default network gain and loss to the fragment it was built for, taking one branch by
 * kind. Kind 0 treats the fragment as a BridgeConnectionFragment and reruns its connection check.
 * Any other kind treats it as a DiagnosisFragment and sets the color of its internet status view.
 */
package app.diagnosis;

import android.net.ConnectivityManager;
import android.net.Network;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

/**
 * Implementation of the network state callback that updates UI.
 *
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
	/**
	 * Must match the fragment's class, because each branch casts without checking.
	 */
	public final int kind;
	public final CustomFragment fragment;
	
	public NetworkStateCallback(CustomFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}
	
	@Override
	public void onAvailable(Network network) {
		switch (this.kind) {
		case 0:
		{
			AppDelegate.logDebug("Internet Connection is available now");
			final int DEFAULT_STATE = BridgeConnectionFragment.DEFAULT_STATE;

			BridgeConnectionFragment fragment = (BridgeConnectionFragment)this.fragment;
			// Gain and loss both rerun the same check, which decides the status text itself;
			// updateStatusOnUiThread moves the work to the UI thread.
			fragment.updateStatusOnUiThread(true);
			return;
		}
		default:
		{
			AppDelegate.logDebug("Internet Connection is available now");
			DiagnosisFragment fragment = (DiagnosisFragment)this.fragment;
			// True marks the internet status as available here, while onLost passes false for the
			// same view.
			fragment.setStatusColor(fragment.internetStatus, true, true);
			return;
		}
		}
	}
	
	@Override
	public void onLost(Network network) {
		switch (this.kind) {
		case 0:
		{
			AppDelegate.logDebug("Internet Connection is not available now");
			final int DEFAULT_STATE = BridgeConnectionFragment.DEFAULT_STATE;
			BridgeConnectionFragment fragment = (BridgeConnectionFragment)this.fragment;
			fragment.updateStatusOnUiThread(true);
			return;
		}
		default:
		{
			AppDelegate.logDebug("Internet Connection is not available now");
			DiagnosisFragment fragment = (DiagnosisFragment)this.fragment;
			fragment.setStatusColor(fragment.internetStatus, false, true);
			return;
		}
		}
	}
}
