package app.diagnosis;

import app.bridge.firmware.FirmwareUpdater;

/**
 * Android viewsystem functions must be run in UI thread.
 *
 */
public final class CarSoftwareTask implements Runnable {
	public final DiagnosisFragment owner;
	public final boolean installed;
	public final boolean upToDate;
	public final Runnable callback;
	
	public CarSoftwareTask(DiagnosisFragment owner, Runnable callback, boolean installed, boolean upToDate) {
		this.owner = owner;
		this.installed = installed;
		this.upToDate = upToDate;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Car software result
		final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
		final DiagnosisFragment parent = this.owner;
		
		// Update view status
		parent.sendMessage("Car: " + (this.upToDate ? "OK" : "Update available"));
		// An outdated car adds car_software, the key used for its check. Bridge firmware is
		// checked next either way.
		if (!this.upToDate) {
			parent.pendingItems.add("car_software");
		}

	    // Check the bridge firmware next
    	FirmwareUpdater.getInstance().startUpdate("bridge_firmware", parent.service, new FirmwareUpdateCallback(parent, this.callback, 0));
	}
}
