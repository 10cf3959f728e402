/*
 * Supplies the list row for the Active Sound product: a slider panel whose delegate and slider
 * delegate both point back at this object, white labels with no detail line, and a slider value
 * taken from the product's average volume level.
 */
package activesound;

import android.graphics.Color;
import android.view.View;

import app.bridge.config.ActiveItemsPanel;
import app.bridge.config.ProfileListFragment;
import app.bridge.config.SliderActiveItemsPanel;
import app.bridge.config.SliderDelegate;
import app.player.ListItemView;
import androidx.core.graphics.ColorUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActiveSoundRow
        extends ProfileListFragment implements SliderDelegate {
    public ActiveSoundRow(ActiveSoundSettings activeSoundSettings) {
        super(activeSoundSettings);
    }

    @Override
    public final ListItemView createView() {

        SliderActiveItemsPanel fragment = new SliderActiveItemsPanel(this.requireContext());
        fragment.setId(View.generateViewId());
        // -1 is MATCH_PARENT, so the panel spans the full width; its height comes from
        // getSize().y.
        fragment.setLayoutParams(new ConstraintLayout.LayoutParams(-1, this.getSize().y));
        fragment.setAlpha(0.0f);
        fragment.setDelegate(this);
        fragment.setSliderDelegate(this);
        return fragment;
    }

    @Override
    public final void updateDetailLabel(ActiveItemsPanel container, int index) {

        super.updateDetailLabel(container, index);
        // 4 is View.INVISIBLE, so the detail label keeps its space but is not drawn.
        container.getDetailTextLabel().setVisibility(4);
        container.setActiveLabelColor(Color.WHITE);
        // An alpha of 127 out of 255 gives half-transparent white for inactive labels.
        container.setInactiveLabelColor(ColorUtils.setAlphaComponent(Color.WHITE, 127));
    }

    @Override
    public final float getActiveValue() {
        // profileManager must be an ActiveSoundSettings for this cast to succeed.
        return ((ActiveSoundSettings) this.profileManager).currentLevel();
    }
}
