/*
 * Runnable that performs one restart step for RestartDevicesFragment, chosen by an integer code.
 * Code 0 resets the sound module and code 2 sends it a check, both on its feature channel. Code 1
 * takes the bridge device out of sleep mode. Any other code shows the failure state with an error
 * text, and the fragment uses code 3 for its reply timeout.
 */
package app.bridge.ui;

import app.bridge.FeatureId;
import app.bridge.PacketCommand;
import app.player.IndicatorState;

import com.privobex.bridge.R;

public final class RestartAction implements Runnable {
    public final RestartDevicesFragment owner;
    public final int action;

    //    0 sound
    //    1 bridge
    //    2 speakers
    //    3 failed

    @Override
    public final void run() {
        switch (action){
            case 0: owner.soundModule.sendPacket(FeatureId.ACTIVE_SOUND_SOUND_MODULE, PacketCommand.RESET, null);
                break;
            case 1: owner.soundModule.setSleepMode(false);
                break;
            case 2: owner.soundModule.sendPacket(FeatureId.ACTIVE_SOUND_SOUND_MODULE, PacketCommand.CHECK, null);
                break;
            default:
                owner.dimView.applyStateWithText(IndicatorState.FAIL_HIDE,owner.getString(R.string.there_was_a_problem_with_your_request_please_try_a),true,null);
        }

    }

    public RestartAction(RestartDevicesFragment owner, int action){
        this.action = action;
        this.owner = owner;

    }
}
