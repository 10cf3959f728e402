package soundmodule;

import com.privobex.bridge.app.AppDelegate;

import activesound.SoundModuleDevice;
import app.bridge.firmware.ResultCallback;
import app.bridge.ui.DiagnosisFragment;
import app.bridge.ui.StatusType;
import app.bridge.ui.VersionStatusTask;

/**
 * Result of the sound module firmware check of the product diagnosis: the step is finished on the
 * UI thread by a VersionStatusTask.
 */
public final class SoundModuleFirmwareCallback implements ResultCallback {
    public final DiagnosisFragment owner;
    public final StatusType status;
    public final SoundModuleDevice soundModule;

    public SoundModuleFirmwareCallback(DiagnosisFragment owner, StatusType status, SoundModuleDevice soundModule) {
        this.owner = owner;
        this.status = status;
        this.soundModule = soundModule;
    }

    @Override
    public final void onComplete(boolean upToDate) {
        AppDelegate.getInstance().mainActivity.runOnUiThread(new VersionStatusTask(this.status, this.owner, this.soundModule, upToDate));
    }
}
