package app.diagnosis;

import app.bridge.firmware.FirmwareUpdater;

/**
 * Android viewsystem functions must be run in UI thread.
 *
 */
public final class FirmwareVersionTask implements Runnable {
	/**
	 * Kind 0 reports bridge firmware, 1 bridge BLE and any other the sound module. Each step
	 * starts the next check.
	 */
	public final int kind;
	public final DiagnosisFragment owner;
	public final boolean success;
	public final Runnable next;
	
	public FirmwareVersionTask(DiagnosisFragment owner, boolean success, Runnable next, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.success = success;
		this.next = next;
	}
	
	@Override
	public void run() {
		switch (this.kind) {
		case 0:
		{
			// Bridge firmware result
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
			final DiagnosisFragment parent = this.owner;
			
			// Update view status
			parent.sendMessage("Bridge FW: " + (this.success ? "OK" : "Update available"));

			// Update status
			if (!this.success) {
				// Pending names match the keys passed to startUpdate.
				parent.pendingItems.add("bridge_firmware");
			}
			
			// Check the Bridge Bluetooth Low Energy firmware next
	    	FirmwareUpdater.getInstance().startUpdate("bridge_BLE", parent.service, new FirmwareUpdateCallback(parent, this.next, 1));
			return;
		}
		case 1:
		{
			// Bridge BLE result
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
			final DiagnosisFragment parent = this.owner;
			
			// Update view status
			parent.sendMessage("Bridge BLE: " + (this.success ? "OK" : "Update available"));
			// Update status
			if (!this.success) {
				parent.pendingItems.add("bridge_BLE");
			}
	    	// Without a service or a sound module the sound check is skipped and the chain ends
	    	// here.
	    	if (parent.service == null || parent.service.getSoundModule() == null) {
	    		// No sound module, skip its check
	    		this.next.run();
	    	}
	    	else {
	    		// Check the sound module firmware next
		    	FirmwareUpdater.getInstance().startUpdate("soundmodule_firmware", parent.service, new FirmwareUpdateCallback(parent, this.next, 2));
	    	}
			return;
		}
		// next runs exactly once per chain: here, or when the sound module is skipped.
		default:
		{
			// Sound module result
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
			final DiagnosisFragment parent = this.owner;
			
			// Update view status
			parent.sendMessage("Sound module: " + (this.success ? "OK" : "Update available"));
			
			// Update status
			if (!this.success) {
				parent.pendingItems.add("soundmodule_firmware");
			}
			
			// This was the last check, continue
			this.next.run();
			return;
		}
		}
	}
}
