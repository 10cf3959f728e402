/*
 * Deferred write of a scene list to a Car: run passes the list to setScenes, then calls save and
 * saveScenes in that order; both branches of the switch do the same, so action does not change the
 * result.
 */
package app.bridge.config;

import app.bridge.device.Car;

import java.util.ArrayList;

public final class DeferredListAction implements Runnable {

    public final ArrayList items;
    public final Car host;
    public final int action;

    @Override
    public final void run() {
        switch (action) {
            case 0:
            host.setScenes(items);
            host.save();
            host.saveScenes();
                break;
            default:
            host.setScenes(items);
            host.save();
            host.saveScenes();
            break;
        }
    }

    public DeferredListAction(Car host, ArrayList items, int action) {
        this.action = action;
        this.host = host;
        this.items = items;
    }
}
