/*
 * Receives the car software check result and, only while the DiagnosisFragment still has a
 * context, posts a CarSoftwareTask to the UI thread with success as its up-to-date flag and
 * reportEnabled as its installed flag.
 */
package app.diagnosis;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.firmware.ResultCallback;

public final class CarSoftwareCallback implements ResultCallback {
	public final DiagnosisFragment owner;
	public final boolean reportEnabled;
	public final Runnable callback;
	
	public CarSoftwareCallback(DiagnosisFragment owner, Runnable callback, boolean reportEnabled) {
		this.owner = owner;
		this.reportEnabled = reportEnabled;
		this.callback = callback;
	}
	
	@Override
	public void onComplete(boolean success) {
		final int INITIAL_STATE = DiagnosisFragment.INITIAL_STATE;
		// A detached fragment ends the check chain here, so callback is not run.
		if (this.owner.getContext() != null) {
	  	    AppDelegate.getInstance().mainActivity.runOnUiThread(new CarSoftwareTask(this.owner, this.callback, this.reportEnabled, success));
		}
	}
}
