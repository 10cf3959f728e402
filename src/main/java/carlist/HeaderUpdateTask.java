package carlist;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import activesound.SettingsTask;
import activesound.SoundSettingsPage;
import app.bridge.config.ProfileListFragment;
import app.command.SceneListFragment;
import app.dalrador.pages.PedalLockPage;

/**
 * What a detail page does after its header has been updated, merged into one class: shown tells
 * whether the page is showing (true) or leaving, animated whether it animates. The lists' views
 * start transparent and are faded in here, one after another.
 */
public final class HeaderUpdateTask implements Runnable {
    public final Object page;
    public final boolean shown;
    public final boolean animated;
    public final int kind;

    public HeaderUpdateTask(Object page, boolean shown, boolean animated, int kind) {
        this.page = page;
        this.shown = shown;
        this.animated = animated;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Car info items.
                fadeViews(((CarListFragment) this.page).gridController.getChildViews());
                return;
            case 2:
                // Sound page: once the info button has turned, the "Auto Tune" label beside it
                // hides again after 2 s.
                if (this.shown) {
                    new Handler().postDelayed(new SettingsTask((SoundSettingsPage) this.page, this.animated, 1), 2000L);
                }
                return;
            case 3: {
                // Pedal page: the lock row (not on pedal type 1) shows the lock state.
                PedalLockPage lockPage = (PedalLockPage) this.page;
                if (lockPage.lockRow != null) {
                    lockPage.updateLockState(this.animated);
                    lockPage.lockRow.animate().alpha(this.shown ? 1.0f : 0.0f).setDuration(this.animated ? 300L : 0L).start();
                }
                return;
            }
            case 5:
                // Profile rows.
                fadeViews(((ProfileListFragment) this.page).adapter.getChildViews());
                return;
            default:
                // Scene cards.
                fadeViews(((SceneListFragment) this.page).sceneGrid.getChildViews());
                return;
        }
    }

    /**
     * Fades the views in (or out when leaving), each 50 ms after the one before it.
     */
    public final void fadeViews(ArrayList views) {
        for (int i = 0; i < views.size(); i++) {
            ((View) views.get(i)).animate().alpha(this.shown ? 1.0f : 0.0f).setDuration(this.animated ? 300L : 0L).setStartDelay(this.animated ? 50L * i : 0L).start();
        }
    }
}
