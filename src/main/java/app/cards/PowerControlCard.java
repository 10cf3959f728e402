/*
 * Shows a power control profile as a single number: the back view holds one label, which
 * onProfileSelected fills with the profile's offset, or with "0" when there is no profile.
 * onProfileUpdated sets the front image from the profile's icon, or from a fixed drawable.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.products.powerControl.PowerControlProfile;

import app.player.AutoSizeLabel;

import app.inputlayout.ViewUtils;


public final class PowerControlCard extends ProductProfileCell {

    /**
     * Created in createBackView, so onProfileSelected needs that method to have run first.
     */
    public AutoSizeLabel valueView;

    public PowerControlCard(Context context) {
        super(context);

        getTextLabel().setTextColor(Color.WHITE);
        getDetailTextLabel().setTextColor(Color.WHITE);
    }

    @Override
    public final void onProfileSelected() {
        if(getProfile() == null) {
            valueView.setText("0");
        } else {
            // The offset is shown as a plain number, and the label is set up with
            // setShouldShowPlusSymbol(true).
            valueView.setText(String.valueOf(((PowerControlProfile)getProfile()).getOffset()));
        }
    }

    @Override
    public final void onProfileUpdated() {
        if(getProfile() != null) {
            ((ImageView)getCustomFrontView()).setImageDrawable(getProfile().loadIcon());
        } else {
            ((ImageView)getCustomFrontView()).setImageResource(R.drawable.power_control_profile_sport_selection);
        }
    }

    @Override
    public final View createBackView() {
        ConstraintLayout mainHolder = new ConstraintLayout(getContext());
        mainHolder.setBackgroundColor(Color.TRANSPARENT);
        mainHolder.setId(View.generateViewId());

        // The size 24 is larger than the 17 used by the other cards' labels.
        valueView = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_light, 24);
        valueView.setId(View.generateViewId());
        valueView.setShouldShowPlusSymbol(true);
        valueView.setBackgroundColor(Color.TRANSPARENT);
        mainHolder.addView(valueView);
        // The width wraps the text; a height of 0 leaves the height to the constraints.
        valueView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0));

        ViewUtils.createCenteredConstraints(valueView, 0, true);

        return mainHolder;
    }
}
