/*
 * A Runnable, posted to the UI thread, that stops the editor's showroom; both kinds do the same
 * thing.
 */
package activesound;

public final class ShowroomStopTask implements java.lang.Runnable {
    public final int kind;

    public final activesound.ActiveSoundSettings settings;

    public ShowroomStopTask(activesound.ActiveSoundSettings bridgeDevice, int i) {
        this.kind = i;
        this.settings = bridgeDevice;
    }

    @Override
    public final void run() {
        int i = this.kind;
        activesound.ActiveSoundSettings bridgeDevice = this.settings;
        switch (i) {
            case 0:
                // settingsView must still be non-null when this runs, because it is dereferenced
                // without a check.
                bridgeDevice.settingsView.getShowroom().setRunning(false);
                break;
            default:
                bridgeDevice.settingsView.getShowroom().setRunning(false);
                break;
        }
    }
}
