package app.util;

import app.powercontrol.PowerControlFeature;

/**
 * One tick of the power-control warm-up countdown (kind 7, the only kind), posted one second after
 * the previous value was broadcast: the timer goes on with one second less.
 */
public final class BleManager implements Runnable {
    public final int seconds;
    public final int kind;
    public final PowerControlFeature feature;

    public BleManager(int seconds, int kind, PowerControlFeature feature) {
        this.seconds = seconds;
        this.kind = kind;
        this.feature = feature;
    }

    @Override
    public final void run() {
        this.feature.broadcastTimer(this.seconds - 1);
    }
}
