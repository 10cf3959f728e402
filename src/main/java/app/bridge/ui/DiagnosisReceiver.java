/*
 * Receives broadcasts during a diagnosis run, and kind picks the handler. Kind 0 takes a raw byte
 * response and resumes the current step. Any other kind counts a sound module's enabled speakers
 * and closes the step with a result.
 */
package app.bridge.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import activesound.SoundModuleDevice;
import app.bridge.firmware.UpdateState;
import com.privobex.bridge.app.AppDelegate;

import java.util.Objects;

public final class DiagnosisReceiver extends BroadcastReceiver {
    public final int kind;
    public final DiagnosisFragment owner;

    public DiagnosisReceiver(DiagnosisFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int kind = this.kind;
        DiagnosisFragment owner = this.owner;
        switch (kind) {
            case 0:
                byte[] byteArrayExtra = intent.getByteArrayExtra("object");
                // The extra is stored before the empty check, so a null or empty array still
                // replaces the previous response.
                owner.responseData = byteArrayExtra;
                if (byteArrayExtra == null || byteArrayExtra.length == 0) {
                    return;
                }
                // A response arrived: drop pending callbacks and go on with the current step
                owner.handler.removeCallbacksAndMessages(null);
                owner.runStep(owner.steps.get(owner.stepIndex));
                break;
            default:
                // The speaker result is only recorded while a run is in progress and the diagnosis
                // screen is the current fragment.
                if (!(intent.getParcelableExtra("object") instanceof SoundModuleDevice) || owner.state != UpdateState.RUNNING || !(AppDelegate.getInstance().getCurrentFragment() instanceof DiagnosisFragment) || owner.state != UpdateState.RUNNING) {
                    return;
                }
                SoundModuleDevice soundModuleDevice = (SoundModuleDevice) intent.getParcelableExtra("object");
                Objects.requireNonNull(soundModuleDevice);
                int size = soundModuleDevice.getEnabledSpeakers().size();
                // No enabled speakers gives SPEAKERS and the log line "Speakers: 0 ERROR". Three
                // speakers give CLEAR and "Speakers: 3 OK".
                owner.onStepFinished(size != 0 ? StatusType.CLEAR : StatusType.SPEAKERS);
                owner.appendLog("Speakers: " + size + " " + (size != 0 ? "OK" : "ERROR"));
                break;
        }
    }
}
