/*
 * Deferred step on a SliderActiveItemsPanel: action 0 sets the slider's alpha to 0, and any other
 * value calls setActivationOptionAnimated.
 */
package app.bridge.config;

public final class DelayedAction implements Runnable {

    public final int action;
    public final SliderActiveItemsPanel target;

    @Override
    public final void run() {
        switch (action) {
            case 0:
            target.slider.setAlpha(0);
                break;
            default:
            target.setActivationOptionAnimated();
            break;
        }
    }

    public DelayedAction(SliderActiveItemsPanel panel, int action) {
        this.action = action;
        this.target = panel;
    }
}
