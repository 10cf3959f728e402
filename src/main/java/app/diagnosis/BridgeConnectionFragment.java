/*
 * Builds the remote service screen and keeps its status label and start button in step with the
 * bridge connection. onLayoutAttached creates and places the views, creates the DiagnosisFragment,
 * starts listening and posts a first connection check. Device and socket broadcasts go to the two
 * ConnectionStateReceiver fields and network changes go to the NetworkStateCallback field. These
 * call updateStatusOnUiThread or post UiStatusTask, which read bridgeFragment.connectionState.
 * setListening and isListening pair each register with one unregister, and onDestroyView stops
 * listening.
 */
package app.diagnosis;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.player.AutoSizeLabel;
import app.player.LoaderButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Remote service screen that shows the bridge connection status.
 *
 */
public class BridgeConnectionFragment extends CustomFragment {
	public static final int DEFAULT_STATE = 0;
	/**
	 * Kind 0 handles device broadcasts and reacts only when the "object" extra is a BridgeDevice;
	 * kind 1 handles socket broadcasts and reads bridgeFragment.connectionState.
	 */
	public final ConnectionStateReceiver connectionStateReceiver = new ConnectionStateReceiver(this, 0);
	public final ConnectionStateReceiver socketStateReceiver = new ConnectionStateReceiver(this, 1);
	
	/**
	 * Kind 0 casts its fragment to BridgeConnectionFragment and reruns the connection check both
	 * when a network becomes available and when it is lost.
	 */
	public final NetworkStateCallback networkCallback = new NetworkStateCallback(this, 0);
	public LoaderButton connectButton;
	public AutoSizeLabel statusText;
	/**
	 * Target of the screen transition once a socket broadcast sees connectionState 3; a state of 1
	 * or 4 makes UiStatusTask show the server error instead.
	 */
	public DiagnosisFragment bridgeFragment;
	private boolean isListening;
	
	@Override
	public final void onLayoutAttached(ConstraintLayout rootLayout) {
		// Start button
        this.connectButton = new LoaderButton(this.requireContext(), getString(R.string.Start), AppDelegate.getInstance().appColor, Color.WHITE, this.rootLayout, 0.92f);
		this.connectButton.setOnClickListener(new com.google.android.material.datepicker.m_2(10, this));
		
		// Set title
		this.titleView.setText(getString(R.string.remote_service));
		
		// Description label
		AutoSizeLabel detailsLabel = new AutoSizeLabel(this.requireContext(), getString(R.string.this_is_a_powerful_tool_to_remotely_access_and_upd), Color.BLACK, R.font.montserrat_light, Gravity.CENTER);
		detailsLabel.setId(View.generateViewId());
		detailsLabel.setSingleLine(false);
		detailsLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		this.rootLayout.addView(detailsLabel);
		// A size of 0 in ConstraintLayout means match constraint, so the connections and the
		// percent height below decide the real size.
		detailsLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		
		// Status label
		this.statusText = new AutoSizeLabel(this.requireContext(), "", Color.RED, R.font.montserrat_light, Gravity.CENTER);
		this.statusText.setId(View.generateViewId());
		this.statusText.setSingleLine(false);
		this.statusText.setTextColor(Color.RED);
		this.rootLayout.addView(this.statusText);
		this.statusText.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		
		// Define constraints
		final int margin = app.util.DimensionUtils.dpToPx(20);
		
		ConstraintSet constraintsSettings = new ConstraintSet();
		// Cloning starts from the layout's current constraints, so applying the set keeps the
		// start button where it already is.
		constraintsSettings.clone(this.rootLayout);
		
		// Add details label constraints
	    constraintsSettings.connect(detailsLabel.getId(), 3, 0, 3, (int)(AppDelegate.getInstance().getAvailableSize(false).y * 0.35f));
	    constraintsSettings.connect(detailsLabel.getId(), 1, 0, 1, margin);
	    constraintsSettings.connect(detailsLabel.getId(), 2, 0, 2, margin);
	    constraintsSettings.constrainPercentHeight(detailsLabel.getId(), 0.3f);
	    
	    // Now the status constraints
	    constraintsSettings.connect(this.statusText.getId(), 3, detailsLabel.getId(), 4, margin);
	    constraintsSettings.connect(this.statusText.getId(), 1, 0, 1, margin);
	    // The status label fills the gap between the description's bottom and the button's top,
	    // keeping 8 dp above the button.
	    constraintsSettings.connect(this.statusText.getId(), 4, this.connectButton.getId(), 3, app.util.DimensionUtils.dpToPx(8));
	    constraintsSettings.connect(this.statusText.getId(), 2, 0, 2, margin);
	    
	    constraintsSettings.applyTo(this.rootLayout);
	    // Created before listening starts because the socket receiver reads its connectionState as
	    // soon as a broadcast arrives.
	    this.bridgeFragment = new DiagnosisFragment();
		
		// Start listening
		this.setListening(true);
		
	    // Check the connection and update the status
	    this.updateStatusOnUiThread(false);
	}

	/**
	 * Starts or stops listening to network, device and socket connection changes.
	 * 
	 * @param start Whether to register or unregister the listeners.
	 */
	public final void setListening(boolean start) {
		// Receive connection events.
		ConnectivityManager conRaf = (ConnectivityManager)requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);	
		final ConnectionStateReceiver socketReceiver = this.socketStateReceiver;
		final ConnectionStateReceiver connectionReceiver = this.connectionStateReceiver;
		final NetworkStateCallback networkListener = this.networkCallback;
		// Repeated calls with the same value are ignored. Unregistering a network callback that was
		// never registered throws IllegalArgumentException.
		if (start == this.isListening) {
			return;
		}
		this.isListening = start;
		if (start) {
			conRaf.registerDefaultNetworkCallback(networkListener);
			// Both receivers are registered on the manager obtained from the app context; the stop
			// branch obtains it the same way so it removes these same registrations.
			LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(connectionReceiver, new IntentFilter("RFDeviceConnectionStateChanged"));
			LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(socketReceiver, new IntentFilter("socketConnectionStateChanged"));
		}
		else {
			conRaf.unregisterNetworkCallback(networkListener);
			LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(connectionReceiver);
			LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(socketReceiver);
		}
	}

    /**
     * Posts a connection check to the UI thread.
     */
	public final void updateStatusOnUiThread(boolean started) {
	    // The started flag picks the ProgressCallback duration: false, as in the first check,
	    // shows messages at once, while true, as from the listeners, fades over 400 ms.
	    AppDelegate.getInstance().mainActivity.runOnUiThread(new UiStatusTask(this, started, 0));  
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Keeps listeners from touching statusText or connectButton after the view is gone; if a
		// socket event already stopped listening, the isListening check makes this call do
		// nothing.
		this.setListening(false);
	}
}
