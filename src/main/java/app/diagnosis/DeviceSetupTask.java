/*
 * Runs one step of the diagnosis setup on the owning DiagnosisFragment, picking the step by kind.
 * Kind 0 sends the auto detection acknowledgement built from the download stage ordinal and then
 * schedules kind 4. Other kinds set the connection state, request filters over the socket, refresh
 * the data transfer status or animate the download view.
 */
package app.diagnosis;

import android.os.Handler;
import android.os.Looper;

import app.util.DimensionUtils;

import app.bridge.FeatureId;
import app.bridge.PacketCommand;

/**
 * Runs one step of the diagnosis device setup.
 *
 */
public final class DeviceSetupTask implements Runnable {
	public final int kind;
	public final DiagnosisFragment owner;

	public DeviceSetupTask(DiagnosisFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void run() {
		// Any kind above 3, such as the 4 that kind 0 posts on the main looper after 100 ms,
		// reaches the default branch.
		switch (this.kind) {
		case 0:
		{
			// Send the auto detection acknowledgement
			this.owner.service.sendPacket(FeatureId.AUTO_DETECTION, PacketCommand.ACK, DimensionUtils.toBytes(state.BridgeStateMapper.ordinal(this.owner.downloadStage), 1));
			
			// Update the download view shortly after
			new Handler(Looper.getMainLooper()).postDelayed(new DeviceSetupTask(this.owner, 4), 100L);
			return;
		}
		case 1:
		{
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
			this.owner.setConnectionState(2);
			return;
		}
		case 2:
		{
			this.owner.socket.send("filters");
			// The service is flagged as running only after the filters request has been handed to
			// the socket.
			this.owner.service.setRemoteServiceRunning(true);
			return;
		}
		case 3:
		{
			// Update data transfer status
			this.owner.setStatusColor(this.owner.dataTransferStatus, false, true);
			return;
		}
		default:
		{
			// Animates the download view to the fragment's current pendingCount.
			this.owner.downloadView.animateProgress(this.owner.pendingCount, null);
			return;
		}
		}
	}
}
