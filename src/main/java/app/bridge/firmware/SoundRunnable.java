/*
 * Runs the closing steps for a written item named deviceName, with the step chosen by code. Code 0
 * in auto-start mode pops the current fragment and then runs a code 1 instance. Outside auto-start
 * mode, code 0 requests an INIT read and marks the updater DONE. Any other code ends the progress
 * display. It then either adds a matching sound as a new profile or requests an INIT read.
 */
package app.bridge.firmware;

import activesound.ActiveSoundSettings;
import activesound.SoundItem;
import activesound.SoundSettingsFragment;
import com.privobex.bridge.app.AppDelegate;
import app.bluetooth.TransitionType;
import app.bridge.FeatureId;
import app.bridge.PacketCommand;

import java.util.ArrayList;

public final class SoundRunnable implements Runnable {
    public final int code;
    public final FirmwareUpdater controller;
    public final String deviceName;

    public SoundRunnable(FirmwareUpdater firmwareUpdater, String str, int i) {
        this.code = i;
        this.controller = firmwareUpdater;
        this.deviceName = str;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                // In auto-start mode with no update view, nothing is sent and the state stays
                // unchanged.
                if (this.controller.autoStart) {
                    if (this.controller.updateView != null) {
                        // Continue with the finishing step once the fragment is gone
                        AppDelegate.getInstance().popFragment(null, new SoundRunnable(this.controller, this.deviceName, 1));
                        return;
                    }
                    return;
                }
                // The two bridge BLE images skip the INIT read, and so does a null device, but
                // DONE is set in every case.
                if (!(this.deviceName.equals("bridge_BLE") || this.deviceName.equals("bridge_BLE_bootloader") || this.controller.device == null)) {
                    this.controller.device.sendPacket(FeatureId.INIT, PacketCommand.READ, null);
                }
                this.controller.setState(UpdateState.DONE);
                return;
            default:
                this.controller.onProgressEnd();
                // For names accepted by needsPadding, the sound with the same name is appended to
                // a copy of the current profiles. This happens only when no profile already has
                // that name, so repeated runs add no duplicate.
                if (FirmwareUpdater.needsPadding(this.deviceName)) {
                    ArrayList sounds = new ArrayList<>(this.controller.device.getSoundModule().profiles);
                    if (this.controller.device.getSoundModule().findProfile(this.deviceName) == null) {
                        SoundItem loadSound = this.controller.device.getSoundModule().findSoundByName(this.deviceName);
                        if (loadSound != null) {
                            AppDelegate.logDebug("sound added " + loadSound.title);
                            sounds.add(loadSound);
                            if (this.controller.device != null) {
                                this.controller.device.updateSoundModule(this.controller.device.getSoundModule(), sounds);
                                ActiveSoundSettings activeSoundSettings = this.controller.device.bridgeProduct;
                                // The settings screen opens only when the new sound's value is 0
                                // and the product's autoTune is 0.
                                if (activeSoundSettings != null && loadSound.value == 0.0f && activeSoundSettings.autoTune == 0) {
                                    AppDelegate.getInstance().runWithTransition(new SoundSettingsFragment(loadSound, false, this.controller.device.bridgeProduct), TransitionType.UP_DOWN, null);
                                }
                            }
                        }
                    }
                } else if (!this.deviceName.equals("bridge_BLE") && !this.deviceName.equals("bridge_BLE_bootloader")) {
                    // Names that are neither padded sounds nor bridge BLE images get an INIT read.
                    this.controller.device.sendPacket(FeatureId.INIT, PacketCommand.READ, null);
                }
                return;
        }
    }
}
