package activesound;

/**
 * Completion of the sound-module sheet's restart button (kind 2, the only kind): once the button
 * has left its waiting state with the detection result, the "wrong detected" button comes back
 * (it was hidden when the detection started).
 */
public final class LoaderCallback implements Runnable {
    public final int kind;
    public final SoundModuleFragment fragment;

    public LoaderCallback(int kind, SoundModuleFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.animateWrongButton(true, true);
    }
}
