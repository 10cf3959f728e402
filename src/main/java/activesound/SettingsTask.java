/*
 * A Runnable that calls animateInfoPanel with true for kind 0 and false for any other kind,
 * passing the animated flag as the second argument. This lets the call be posted to run later.
 */
package activesound;

public final class SettingsTask implements java.lang.Runnable {
    public final int kind;

    public final SoundSettingsPage page;

    public final boolean animated;

    public SettingsTask(SoundSettingsPage soundSettingsPage, boolean z, int i) {
        this.kind = i;
        this.page = soundSettingsPage;
        this.animated = z;
    }

    @Override
    public final void run() {
        int i = this.kind;
        boolean z = this.animated;
        SoundSettingsPage soundSettingsPage = this.page;
        switch (i) {
            case 0:
                soundSettingsPage.animateInfoPanel(true, z);
                break;
            default:
                soundSettingsPage.animateInfoPanel(false, z);
                break;
        }
    }
}
