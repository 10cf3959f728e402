/*
 * Shows a custom sounds profile on a card: the back view has a title across the top 40%, a fixed
 * square icon below the middle, and a single value label beneath it. onProfileSelected writes the
 * profile description and the product's average volume, or the no_sound text and "0" when there is
 * no profile. onProfileUpdated picks the front image from the category of the profile's sound,
 * using one drawable per known category number. Both profile methods use labels created in
 * createBackView, so that must run first.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.customsounds.CustomSoundsProduct;

import app.player.AutoSizeLabel;

import com.privobex.bridge.R;
import com.privobex.bridge.products.customSounds.CustomSoundsProfile;

import app.util.DimensionUtils;

import state.BridgeStateMapper;

import androidx.constraintlayout.widget.ConstraintSet;

public final class CustomSoundsCard extends ProductProfileCell {

    public AutoSizeLabel titleView, valueView;

    @Override
    public final void onProfileSelected() {
        if(getProfile() == null) {
            titleView.setText(getResources().getString(R.string.no_sound));
            valueView.setText("0");
        } else {
            titleView.setText(getProfile().getDescription());
            // The product must be a CustomSoundsProduct for this cast, and the value shown is the
            // product's average volume, not a value of the selected profile.
            valueView.setText(String.valueOf(((CustomSoundsProduct)getProduct()).getAverageVolume()));
        }
    }

    @Override
    public final void onProfileUpdated() {
        int resId;

        if(getProfile() != null) {
            // icon by sound category; categories without a case show the animals icon
            switch (BridgeStateMapper.ordinalOf(((CustomSoundsProduct) getProduct()).getSoundCategory(((CustomSoundsProfile) getProfile()).getSoundName()))) {
                case 5:
                    resId = R.drawable.custom_sounds_category_bells_dashboard;
                    break;
                case 7:
                    resId = R.drawable.custom_sounds_category_electronic_dashboard;
                    break;
                case 10:
                    resId = R.drawable.custom_sounds_category_games_dashboard;
                    break;
                case 2:
                    resId = R.drawable.custom_sounds_category_horns_dashboard;
                    break;
                case 0:
                    resId = R.drawable.custom_sounds_category_humans_dashboard;
                    break;
                case 8:
                    resId = R.drawable.custom_sounds_category_movies_dashboard;
                    break;
                case 4:
                    resId = R.drawable.custom_sounds_category_nature_dashboard;
                    break;
                case 1:
                    resId = R.drawable.custom_sounds_category_sirens_dashboard;
                    break;
                case 12:
                    resId = R.drawable.custom_sounds_category_vehicles_dashboard;
                    break;
                case 11:
                    resId = R.drawable.custom_sounds_category_instruments_dashboard;
                    break;
                case 9:
                    resId = R.drawable.custom_sounds_category_ringtones_dashboard;
                    break;
                case 6:
                    resId = R.drawable.custom_sounds_category_scifi_dashboard;
                    break;
                case 13:
                    resId = R.drawable.custom_sounds_category_machines_dashboard;
                    break;
                case 14:
                    resId = R.drawable.custom_sounds_category_notifications_dashboard;
                    break;
                default:
                    resId = R.drawable.custom_sounds_category_animals_dashboard;
                    break;
            }
        } else {
            // With no profile, the front shows the same icon as the default case.
            resId = R.drawable.custom_sounds_category_animals_dashboard;
        }

        ((ImageView)getCustomFrontView()).setImageResource(resId);
    }

    public CustomSoundsCard(Context context) {
        super(context);

        getTextLabel().setTextColor(Color.WHITE);
        getDetailTextLabel().setTextColor(Color.WHITE);
    }

    @Override
    public final View createBackView() {
        ConstraintLayout mainHolder = new ConstraintLayout(getContext());
        mainHolder.setBackgroundColor(Color.TRANSPARENT);
        mainHolder.setId(View.generateViewId());

        titleView = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_regular, 17);
        titleView.setId(View.generateViewId());
        mainHolder.addView(titleView);
        titleView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // constraint sides: 3 top, 4 bottom; id 0 is the parent
        ConstraintSet b = new ConstraintSet();
        b.clone(mainHolder);
        b.connect(titleView.getId(), 3, 0, 3);
        b.constrainPercentHeight(titleView.getId(),0.4f);
        b.applyTo(mainHolder);

        ImageView categoryIcon = new ImageView(getContext());
        // This icon is the same volume drawable for every profile; only the front image changes
        // with the category.
        categoryIcon.setImageResource(R.drawable.profile_settings_category_volume);
        categoryIcon.setId(View.generateViewId());
        categoryIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        categoryIcon.setColorFilter(Color.BLACK);
        mainHolder.addView(categoryIcon);
        categoryIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));

        valueView = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_light, 17);
        valueView.setId(View.generateViewId());
        valueView.setBackgroundColor(Color.TRANSPARENT);
        mainHolder.addView(valueView);
        // The width wraps the text. A height of 0 stretches the label between the icon's bottom
        // and a point 4dp above the parent's bottom.
        valueView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0));

        b = new ConstraintSet();
        b.clone(mainHolder);
        b.centerHorizontally(categoryIcon.getId(), 0);
        b.connect(categoryIcon.getId(), 3, 0, 3);
        b.connect(categoryIcon.getId(), 4, 0, 4);
        // The icon is tied to both the top and the bottom, so a bias of 0.65 places 65% of the
        // free space above it. For example, a 200px holder with a 50px icon leaves 150px, which
        // puts the icon's top at 97.5px.
        b.setVerticalBias(categoryIcon.getId(), 0.65f);
        // The icon is 25% of the holder's height, and the 1:1 ratio makes its width match.
        b.constrainPercentHeight(categoryIcon.getId(), 0.25f);
        b.setDimensionRatio(categoryIcon.getId(), "1:1");
        b.connect(valueView.getId(), 3, categoryIcon.getId(), 4);
        b.centerHorizontally(valueView.getId(), 0);
        b.connect(valueView.getId(), 4, 0, 4, DimensionUtils.dpToPx(4));
        b.applyTo(mainHolder);

        return mainHolder;
    }
}
