/*
 * Broadcast receiver with two behaviours picked by type. Type 0 reacts to a parcelable "object"
 * extra equal to the fragment's sound module by marking the carousel as scrolling and, if the view
 * is open, re-running onCarouselAttached; any other type reacts to an int "object" extra of 4 by
 * disabling the car play button and expanding the carousel.
 */
package app.customsounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.config.ProfileProduct;
import app.player.ViewState;

public final class SoundReceiver extends BroadcastReceiver {

    public final int type;
    public final CustomSoundsFragment soundScreen;

    public SoundReceiver(final CustomSoundsFragment customSoundsFragment, final int type) {
        this.type = type;
        this.soundScreen = customSoundsFragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        switch (this.type) {
            default: {
                if (intent.getIntExtra("object", -1) == 4) {
                    this.soundScreen.carPlayButton.setEnabledAnimated(false, true);
                    this.soundScreen.soundCarousel.setExpanded(true);
                    break;
                }
                break;
            }
            case 0: {
                final ProfileProduct profileProduct = intent.getParcelableExtra("object");
                if (profileProduct != null && profileProduct.equals(this.soundScreen.state.soundModule)) {
                    // The flag set here is cleared at the end of SelectProfileTask.run.
                    this.soundScreen.soundCarousel.setScrolling(true);
                    if (this.soundScreen.viewState == ViewState.ViewStateOpen) {
                        this.soundScreen.onCarouselAttached(this.soundScreen.getStepsScrollView());
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
}
