package app.powercontrol;

import app.bridge.config.ActiveItemsPanel;

/**
 * End action of the warm-up countdown overlay's fade-out on a power-control profile row (kind 0,
 * the only kind): the faded overlay is taken off the row.
 */
public final class AnimationEndAction implements Runnable {
    public final ActiveItemsPanel panel;
    public final int kind;

    public AnimationEndAction(ActiveItemsPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.panel.setProfileCustomView(null);
    }
}
