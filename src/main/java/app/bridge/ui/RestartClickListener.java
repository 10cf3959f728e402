/*
 * Maps a restart button's code to a RestartAction for the fragment's sendCommand. Button 0 maps to
 * action 1, sent without waiting for a reply. Button 1 maps to action 0, and any other code maps
 * to action 2, and both of these wait for a reply.
 */
package app.bridge.ui;

import android.view.View;

public final class RestartClickListener implements View.OnClickListener {
    public final RestartDevicesFragment owner;
    public final int action;

    //    0 bridge
    //    1 sound module
    //    2 speakers

    @Override
    public final void onClick(View v) {
        switch (action){
            case 0: owner.sendCommand(new RestartAction(owner, 1) , false);
                break;
            case 1: owner.sendCommand(new RestartAction(owner, 0) , true);
                break;
            default: owner.sendCommand(new RestartAction(owner, 2) , true);
        }
    }

    public RestartClickListener(RestartDevicesFragment owner, int action){
        this.action = action;
        this.owner = owner;

    }
}
