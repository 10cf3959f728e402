/*
 * Closes the sound-module version step of a diagnosis. The step ends with CLEAR when the version
 * is up to date, or with the given status otherwise. A log line is then appended with the device's
 * name, the target's module version, and OK or UPDATE.
 */
package app.bridge.ui;

import activesound.ActiveSoundSettings;
import activesound.SoundModuleDevice;
import app.bridge.config.ProfileProduct;
import app.customsounds.CustomSoundsProduct;
import app.util.DimensionUtils;

public final class VersionStatusTask implements Runnable {
    public final DiagnosisFragment diagnosisFragment;
    public final boolean upToDate;
    public final StatusType status;
    public final SoundModuleDevice carInfo;

    public VersionStatusTask(StatusType statusType, DiagnosisFragment diagnosisFragment, SoundModuleDevice soundModuleDevice, boolean upToDate) {
        this.diagnosisFragment = diagnosisFragment;
        this.upToDate = upToDate;
        this.status = statusType;
        this.carInfo = soundModuleDevice;
    }

    @Override
    public final void run() {
        DiagnosisFragment diagnosisFragment = this.diagnosisFragment;
        boolean upToDate = this.upToDate;
        diagnosisFragment.onStepFinished(upToDate ? StatusType.CLEAR : this.status);
        ProfileProduct profileProduct = diagnosisFragment.diagnosisTarget;
        // The target must be a CustomSoundsProduct or an ActiveSoundSettings, and any other type
        // fails the cast. The logged version comes from this module, while the logged name comes
        // from the device passed in.
        SoundModuleDevice soundModule = profileProduct instanceof CustomSoundsProduct ? ((CustomSoundsProduct) profileProduct).soundModule : ((ActiveSoundSettings) profileProduct).soundModule;
        StringBuilder sb = new StringBuilder();
        sb.append(this.carInfo.getDisplayName());
        sb.append(" v");
        sb.append(DimensionUtils.formatVersion(soundModule.softwareVersion));
        sb.append(" ");
        sb.append(upToDate ? "OK" : "UPDATE");
        diagnosisFragment.appendLog(sb.toString());
    }
}
