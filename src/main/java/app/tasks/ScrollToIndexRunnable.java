package app.tasks;

import app.customsounds.CustomSoundsFragment;

/**
 * Posted when the Custom Sounds category carousel settles on a page (kind 3, the only kind): the
 * sound carousel is refilled with the sounds of that category.
 */
public final class ScrollToIndexRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final CustomSoundsFragment fragment;

    public ScrollToIndexRunnable(int index, int kind, CustomSoundsFragment fragment) {
        this.index = index;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.showSpeakersForGroup(this.index, true);
    }
}
