package activesound;

/**
 * Posted by SoundSettingsPage.bindProfile when the bound profile's volume bytes differ from its
 * saved copy (kind 0, the only kind): the changes are unsaved, so the save bar shows.
 */
public final class ProfileChangeTask implements Runnable {
    public final SoundSettingsPage page;
    public final boolean animated;
    public final int kind;

    public ProfileChangeTask(SoundSettingsPage page, boolean animated, int kind) {
        this.page = page;
        this.animated = animated;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.page.setSaveButtonVisible(true, this.animated);
    }
}
