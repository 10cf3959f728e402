/*
 * Runnable that moves the owner's item cursor and then calls processNextItem: mode 0 restarts at
 * index 0, and any other mode advances by one, so currentIndex 2 becomes 3.
 */
package app.bridge.ui;

public final class CounterReset implements Runnable {

    public final int mode;
    public final VersionInfoFragment owner;

    public CounterReset(VersionInfoFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                owner.currentIndex = 0;
                owner.processNextItem();
                break;
            }

            default: {
                owner.currentIndex += 1;
                owner.processNextItem();
                break;
            }
        }
    }
}
