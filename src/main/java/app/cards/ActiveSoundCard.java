/*
 * Shows an active sound profile on a card: createBackView builds a transparent layout with a title
 * across the top 40% and four half-width cells in a two-by-two grid under it, each holding a
 * square icon and a value label. onProfileSelected fills the title and the four labels from the
 * selected profile and the product, or shows placeholder text when there is no profile.
 * onProfileUpdated sets the front image from the profile's icon, or from a fixed drawable. Both
 * profile methods write to views that only createBackView creates, so they need it to run first.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import activesound.ActiveSoundSettings;

import app.player.AutoSizeLabel;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.products.activeSound.ActiveSoundProfile;

import app.util.DimensionUtils;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;

import androidx.core.content.res.ResourcesCompat;

public final class ActiveSoundCard extends ProductProfileCell {

    /**
     * Filled by createBackView in grid order: 0 and 1 are the left and right cells under the
     * title, 2 and 3 the left and right cells under cell 0. Each label sits next to the icon
     * chosen for the same index at the end of that loop.
     */
    public ArrayList<AutoSizeLabel> valueViews;
    public AutoSizeLabel titleView;

    @Override
    public final void onProfileSelected() {
        // With no profile, the title shows the no_sound string and every one of the four labels
        // shows "0".
        if(getProfile() == null) {
            titleView.setText(getResources().getString(R.string.no_sound));

            for(int i=0;i<valueViews.size();i++) {
                valueViews.get(i).setText("0");
            }
        } else {
            ActiveSoundProfile profile = (ActiveSoundProfile) getProfile();

            titleView.setText(getProfile().getDescription());

            // the profile values are read by their parameter ids
            valueViews.get(0).setText(String.valueOf(((ActiveSoundSettings)getProduct()).currentLevel()));
            valueViews.get(1).setText(profile.readName(144));
            // The raw parameter value is cast to int before it is turned into a profile type name.
            valueViews.get(2).setText(ActiveSoundProfile.getProfileTypeName((int)profile.getValue(37)));
            valueViews.get(3).setText(profile.readName(112));
        }
    }

    public ActiveSoundCard(Context context) {
        super(context);

        getTextLabel().setTextColor(Color.WHITE);
        getDetailTextLabel().setTextColor(Color.WHITE);
    }

    @Override
    public final void onProfileUpdated() {
        Drawable icon;

        if(getProfile() != null) {
            icon = getProfile().loadIcon();
        } else {
            // Without a profile the front shows a fixed drawable, resolved against the application
            // theme from AppDelegate.
            icon = ResourcesCompat.getDrawable(getResources(), R.drawable.sound_hidden, AppDelegate.getInstance().getTheme());
        }

        ((ImageView)getCustomFrontView()).setImageDrawable(icon);
    }

    @Override
    public final View createBackView() {
        ConstraintLayout mainHolder = new ConstraintLayout(getContext());
        mainHolder.setBackgroundColor(Color.TRANSPARENT);
        mainHolder.setId(View.generateViewId());

        titleView = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_regular, 17);
        titleView.setId(View.generateViewId());
        mainHolder.addView(titleView);
        // A height of 0 lets the percent height below apply. The title's 40%, plus two rows of
        // cells at 25% each, fills 90% of the height and leaves the bottom 10% empty.
        titleView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // constraint sides: 1 left, 2 right, 3 top, 4 bottom; id 0 is the parent
        ConstraintSet b = new ConstraintSet();
        b.clone(mainHolder);
        b.connect(titleView.getId(), 3, 0, 3);
        b.constrainPercentHeight(titleView.getId(),0.4f);
        b.applyTo(mainHolder);

        valueViews = new ArrayList<>();

        for(int i=0;i<4;i++) {
            ConstraintLayout categoryHolder = new ConstraintLayout(getContext());
            categoryHolder.setId(View.generateViewId());
            mainHolder.addView(categoryHolder);
            categoryHolder.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

            ConstraintSet b2 = new ConstraintSet();
            // The set is cloned after addView, so it starts from the new holder and from the
            // constraints already applied to the title and earlier cells.
            b2.clone(mainHolder);
            b2.connect(categoryHolder.getId(), 1, 0, 1);
            b2.connect(categoryHolder.getId(), 2, 0, 2);

            b2.constrainPercentWidth(categoryHolder.getId(), 0.5f);
            b2.constrainPercentHeight(categoryHolder.getId(), 0.25f);

            // Both sides are tied to the parent at half width, so a horizontal bias of 0 puts a
            // cell on the left and 1 puts it on the right.
            if(i == 0) {
                b2.setVerticalBias(categoryHolder.getId(), 0);
                b2.setHorizontalBias(categoryHolder.getId(), 0);
                b2.connect(categoryHolder.getId(), 3, titleView.getId(), 4);
            } else if(i == 1) {
                b2.setVerticalBias(categoryHolder.getId(), 0);
                b2.setHorizontalBias(categoryHolder.getId(), 1.0f);
                b2.connect(categoryHolder.getId(), 3, titleView.getId(), 4);
            } else if(i == 2) {
                b2.setVerticalBias(categoryHolder.getId(), 1.0f);
                b2.setHorizontalBias(categoryHolder.getId(), 0);
                // Child 0 is the title and child 1 is cell 0, which was added first, so cells 2
                // and 3 hang below the first row. Adding any view to mainHolder before the cells
                // would shift this index.
                b2.connect(categoryHolder.getId(), 3, mainHolder.getChildAt(1).getId(), 4);
            } else {
                b2.setVerticalBias(categoryHolder.getId(), 1.0f);
                b2.setHorizontalBias(categoryHolder.getId(), 1.0f);
                b2.connect(categoryHolder.getId(), 3, mainHolder.getChildAt(1).getId(), 4);
            }

            b2.applyTo(mainHolder);

            ImageView categoryIcon = new ImageView(getContext());
            categoryIcon.setId(View.generateViewId());
            categoryIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            categoryIcon.setColorFilter(Color.BLACK);
            categoryHolder.addView(categoryIcon);
            categoryIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0,0));

            AutoSizeLabel volumeValue = new AutoSizeLabel(getContext(), "", Color.BLACK, R.font.montserrat_light, 17);
            volumeValue.setId(View.generateViewId());
            volumeValue.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            volumeValue.setBackgroundColor(Color.TRANSPARENT);
            valueViews.add(volumeValue);
            categoryHolder.addView(volumeValue);
            volumeValue.setLayoutParams(new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));

            b2 = new ConstraintSet();
            b2.clone(categoryHolder);
            // The icon is tied to the top and bottom with 4dp margins and given a 1:1 ratio, so it
            // is a square as tall as the cell minus 8dp. For example, a 60px cell with dpToPx(4) =
            // 8 gives a 44px square.
            b2.connect(categoryIcon.getId(), 3, 0, 3, DimensionUtils.dpToPx(4));
            b2.connect(categoryIcon.getId(), 1, 0, 1, DimensionUtils.dpToPx(4));
            b2.connect(categoryIcon.getId(), 4, 0, 4, DimensionUtils.dpToPx(4));

            b2.setDimensionRatio(categoryIcon.getId(), "1:1");

            // The label starts 4dp to the right of the icon and fills the cell's height.
            b2.connect(volumeValue.getId(), 1, categoryIcon.getId(), 2, DimensionUtils.dpToPx(4));
            b2.applyTo(categoryHolder);

            // The icon depends on the index: 0 volume, 1 start, 2 e_drive, 3 backfire, matching
            // the order of the values set in onProfileSelected.
            categoryIcon.setImageResource(i == 0 ? R.drawable.profile_settings_category_volume : i == 1 ? R.drawable.profile_settings_category_start : i==2 ? R.drawable.profile_settings_category_e_drive : R.drawable.profile_settings_category_backfire);
        }

        return mainHolder;
    }
}
