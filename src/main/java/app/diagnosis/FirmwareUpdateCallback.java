package app.diagnosis;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.firmware.FirmwareUpdater;
import app.bridge.firmware.ResultCallback;

/**
 * Callback that reports one firmware check and continues with the next one.
 * 
 */
public final class FirmwareUpdateCallback implements ResultCallback {
	/**
	 * Kind selects which check just finished: 0 bridge firmware, 1 bridge BLE, 2 sound module, any
	 * other the app.
	 */
	public final int kind;
	public final DiagnosisFragment owner;
	public final Runnable callback;
	
	public FirmwareUpdateCallback(DiagnosisFragment owner, Runnable callback, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void onComplete(boolean success) {
		switch (this.kind) {
		case 0:
		{
			// Bridge firmware result, only while the fragment is attached
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;

			// When l0() returns null the result is dropped and the chain stops, so callback never
			// runs.
			if (this.owner.getContext() != null) {
				AppDelegate.getInstance().mainActivity.runOnUiThread(new FirmwareVersionTask(this.owner, success, this.callback, 0));
			}
			return;
		}
		case 1:
		{
			// Bridge BLE result, only while the fragment is attached
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;

			if (this.owner.getContext() != null) {
				AppDelegate.getInstance().mainActivity.runOnUiThread(new FirmwareVersionTask(this.owner, success, this.callback, 1));
			}
			return;
		}
		case 2:
		{
			// Sound module result, only while the fragment is attached
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
			if (this.owner.getContext() != null) {
				AppDelegate.getInstance().mainActivity.runOnUiThread(new FirmwareVersionTask(this.owner, success, this.callback, 2));
			}
			return;
		}
		default:
		{
			// Android app result, only while the fragment is attached
			final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;

			// Check order: app, car software, bridge firmware, bridge BLE, then the sound module
			// if present.
			if (this.owner.getContext() != null) {
				this.owner.sendMessage("App: " + (success ? "OK" : "Update available"));
				if (!success) {
					this.owner.pendingItems.add("android");
				}
				
			    // Check the car software next
		    	FirmwareUpdater.getInstance().startUpdate("car_software", this.owner.service, new CarSoftwareCallback(this.owner, this.callback, success));
			}
			return;
		}
		}
	}
}
