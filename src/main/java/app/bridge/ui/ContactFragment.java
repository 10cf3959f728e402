/*
 * Builds the contact page once its layout is attached. At the top is a header picture sized to the
 * screen width. Below it is a column of labels for the company name, address, phone, email and a
 * trademark note. A credits link is pinned to the bottom. The phone and email labels get
 * ContactActionListener handlers that open the dialer or an email chooser, and the credits label
 * gets a MenuActionListener. Each group of views is first added to its layout with a fresh ID,
 * then placed with a ConstraintSet cloned from that layout.
 */
package app.bridge.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.util.DimensionUtils;

public class ContactFragment extends CustomFragment {
    public static final int DEFAULT_TAG = 0;

    @Override
    public final void onLayoutAttached(ConstraintLayout rootLayout) {
        // The page's content goes on the whole page (the layout given here), not in the top bar.
        contentLayout = rootLayout;
        this.headerView.getTopImageView().setImageResource(R.drawable.contact_header);
        ConstraintSet constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(this.headerView);
        // A 100:70 ratio makes the header picture 70% as tall as it is wide, and the first label's
        // position below reuses that figure.
        constraintSetBuilder.setDimensionRatio(this.headerView.getTopImageView().getId(), "100:70");
        // Pushes the picture down by the action bar height so the bar does not cover it.
        constraintSetBuilder.setMargin(this.headerView.getTopImageView().getId(), ConstraintSet.TOP, AppDelegate.getInstance().getActionBarHeight());
        constraintSetBuilder.applyTo(this.headerView);

        // Side margins for every label and the gap between stacked labels; the trademark note uses
        // twice this gap.
        int horizontalMargin = DimensionUtils.dpToPx(16);
        int verticalMargin = DimensionUtils.dpToPx(30);
        // Only the width, size.x, is used, to work out where the header picture ends.
        Point size = AppDelegate.getInstance().getAvailableSize(false);

        AutoSizeLabel companyNameLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.contact_companyName), Color.BLACK, R.font.montserrat_regular, 22);
        companyNameLabel.setId(View.generateViewId());
        // Lets a long company name wrap onto more lines instead of being held to one.
        companyNameLabel.setSingleLine(false);
        contentLayout.addView(companyNameLabel);

        AutoSizeLabel addressLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.contact_address), Color.BLACK, R.font.montserrat_ultra_light, 18.0f);
        addressLabel.setId(View.generateViewId());
        // Reserves exactly two lines of height for the address.
        addressLabel.setLines(2);
        contentLayout.addView(addressLabel);

        AutoSizeLabel phoneLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.contact_phone), Color.BLACK, R.font.montserrat_ultra_light, 18.0f);
        phoneLabel.setId(View.generateViewId());
        contentLayout.addView(phoneLabel);

        // Action 0 makes the listener open the dialer; the email label below uses 1 for the email
        // chooser.
        phoneLabel.setOnClickListener(new ContactActionListener(this, 0));

        AutoSizeLabel emailLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.contact_email), Color.BLACK, R.font.montserrat_ultra_light, 18.0f);
        emailLabel.setId(View.generateViewId());
        contentLayout.addView(emailLabel);
        emailLabel.setOnClickListener(new ContactActionListener(this, 1));

        AutoSizeLabel trademarkLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.maxhaust_is_a_registered_trademark_of_media_cartec), Color.BLACK, R.font.montserrat_ultra_light, 18.0f);
        trademarkLabel.setId(View.generateViewId());
        trademarkLabel.setSingleLine(false);
        contentLayout.addView(trademarkLabel);

        // MATCH_CONSTRAINT width lets each label stretch between its left and right connections.
        // These params are set before the ConstraintSet clone so the cloned set carries them,
        // because applyTo writes the set's sizes back onto each view.
        companyNameLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        addressLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        phoneLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        emailLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        trademarkLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        // The first label starts below the header picture, at the action bar height plus 70% of
        // the width plus 40dp. For example, with a 1080 px wide screen, a 168 px action bar and
        // 40dp at 105 px, the top margin is 168 + 756 + 105 = 1029 px.
        constraintSetBuilder.connect(companyNameLabel.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppDelegate.getInstance().getActionBarHeight() + (int) ((float) size.x * 0.7f) + DimensionUtils.dpToPx(40));
        constraintSetBuilder.connect(companyNameLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, horizontalMargin);
        constraintSetBuilder.connect(companyNameLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, horizontalMargin);
        // Each later label hangs from the bottom of the one above, so moving or removing a label
        // means reconnecting the one after it.
        constraintSetBuilder.connect(addressLabel.getId(), ConstraintSet.TOP, companyNameLabel.getId(), ConstraintSet.BOTTOM, verticalMargin);
        constraintSetBuilder.connect(addressLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, horizontalMargin);
        constraintSetBuilder.connect(addressLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, horizontalMargin);
        constraintSetBuilder.connect(phoneLabel.getId(), ConstraintSet.TOP, addressLabel.getId(), ConstraintSet.BOTTOM, verticalMargin);
        constraintSetBuilder.connect(phoneLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, horizontalMargin);
        constraintSetBuilder.connect(phoneLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, horizontalMargin);
        constraintSetBuilder.connect(emailLabel.getId(), ConstraintSet.TOP, phoneLabel.getId(), ConstraintSet.BOTTOM, verticalMargin);
        constraintSetBuilder.connect(emailLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, horizontalMargin);
        constraintSetBuilder.connect(emailLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, horizontalMargin);
        constraintSetBuilder.connect(trademarkLabel.getId(), ConstraintSet.TOP, emailLabel.getId(), ConstraintSet.BOTTOM, 2 * verticalMargin);
        constraintSetBuilder.connect(trademarkLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, horizontalMargin);
        constraintSetBuilder.connect(trademarkLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, horizontalMargin);
        constraintSetBuilder.applyTo(contentLayout);

        // An empty view is laid over the header picture to catch touches there and hand them to a
        // ForwardTouchListener built with this fragment.
        View hoverView = new View(this.requireContext());
        hoverView.setId(View.generateViewId());
        headerView.addView(hoverView);
        ViewUtils.createCenteredConstraints(hoverView, this.headerView.getTopImageView().getId(), true);
        hoverView.setOnTouchListener(new ForwardTouchListener(11, this));

        // Drawn in the app colour and sized to its own text, unlike the stretched labels above.
        AutoSizeLabel creditsLabel = new AutoSizeLabel(this.requireContext(), this.getString(R.string.Credits), AppDelegate.getInstance().appColor, R.font.montserrat_ultra_light, 16);
        creditsLabel.setId(View.generateViewId());
        contentLayout.addView(creditsLabel);
        creditsLabel.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        constraintSetBuilder = new ConstraintSet();
        constraintSetBuilder.clone(contentLayout);
        // Centred between the parent's left and right edges and held 40dp above the bottom,
        // independent of the label column.
        constraintSetBuilder.centerHorizontally(creditsLabel.getId(), ConstraintSet.PARENT_ID);
        constraintSetBuilder.connect(creditsLabel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSetBuilder.connect(creditsLabel.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DimensionUtils.dpToPx(40));
        constraintSetBuilder.connect(creditsLabel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSetBuilder.applyTo(contentLayout);

        // MenuActionListener action 0 opens the credits page with an up-down transition.
        creditsLabel.setOnClickListener(new MenuActionListener(0));
    }
}
