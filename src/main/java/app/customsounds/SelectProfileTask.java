/*
 * Positions the sound carousel on the sound of the profile being edited: finds the first
 * ListItemView whose label matches the profile's sound name, jumps there, fades the carousel in
 * and finally clears its scrolling flag.
 */
package app.customsounds;

import android.view.View;

import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import app.player.ListItemView;

public final class SelectProfileTask implements Runnable {

    public final CustomSoundsFragment soundScreen;
    /**
     * Stays 0 when no label matches.
     */
    public int currentPosition = 0;
    public final boolean animateSelection;

    public SelectProfileTask(final CustomSoundsFragment customSoundsFragment, final boolean animateSelection) {
        this.soundScreen = customSoundsFragment;
        this.animateSelection = animateSelection;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.soundScreen.soundCarousel.getViews().size(); ++i) {
            final View child = (View) this.soundScreen.soundCarousel.getViews().get(i);
            if (child instanceof ListItemView) {
                final ListItemView listItem = (ListItemView) child;
                if (listItem.getTextLabel().getText().equals(((CustomSoundsProfile) this.soundScreen.getEditingProfile()).getSoundName())) {
                    this.currentPosition = i;
                    break;
                }
            }
        }

        this.soundScreen.soundCarousel.scrollToView(this.currentPosition, false);
        // The fade lasts 300 ms when animateSelection is set and 0 ms otherwise, whether or not a
        // match was found.
        this.soundScreen.soundCarousel.animate().alpha(1.0f).setDuration(this.animateSelection ? 300L : 0L).start();
        // At position 0, whether matched there or not found, the first item's label is passed to
        // onSoundSelected, so a sound name is reported even without a match.
        if (this.currentPosition == 0 && !this.soundScreen.soundCarousel.getViews().isEmpty()) {
            this.soundScreen.onSoundSelected(((ListItemView) this.soundScreen.soundCarousel.getViews().get(0)).getTextLabel().getText().toString());
        }

        this.soundScreen.soundCarousel.setScrolling(false);
    }
}
