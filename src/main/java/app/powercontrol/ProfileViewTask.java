/*
 * A Runnable that applies one UI change to an ActiveItemsPanel, chosen by an action code fixed at
 * construction.
 */
package app.powercontrol;

import app.bridge.config.ActiveItemsPanel;

public final class ProfileViewTask implements Runnable {

    public final ActiveItemsPanel target;
    public final int action;

    public ProfileViewTask(ActiveItemsPanel target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 clears the custom profile view only when one is set. Every other code,
        // including unknown ones, calls setActivationOptionAnimated.
        switch (action) {
            case 0:
                if (target.getProfileCustomView() != null) target.setProfileCustomView(null);
                break;
            case 1: target.setActivationOptionAnimated(); break;
            case 2: target.setActivationOptionAnimated(); break;
            default:target.setActivationOptionAnimated(); break;
        }
    }
}
