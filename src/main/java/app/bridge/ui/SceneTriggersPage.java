/*
 * Fragment page that lists scene triggers for a car. For each button returned by
 * getAvailableButtons it stacks the button's name, a fixed usage caption and a dash list of that
 * button's condition texts. All labels go into one container placed below topSpacer in
 * contentLayout2 with 20 dp side margins. They are chained top to bottom with ConstraintSet, so
 * each view's position depends on the view added before it.
 */
package app.bridge.ui;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.command.ButtonData;
import app.header.HeaderScrollFragment;
import androidx.constraintlayout.widget.ConstraintSet;
import app.player.AutoSizeLabel;
import app.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public final class SceneTriggersPage extends HeaderScrollFragment {

    public final ProfileProduct sceneContext;
    public final Car sceneData;

    public SceneTriggersPage(Car car, ProfileProduct profile) {
        this.sceneData = car;
        this.sceneContext = profile;
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout parent) {
        super.onLayoutAttached(parent);

        // Resource 0 clears the header image, leaving only the logo in the header's top image
        // view.
        this.headerImage.setImageResource(0);
        this.imageContainer.setBackgroundColor(Color.TRANSPARENT);
        this.headerView.getTopImageView().setImageResource(R.drawable.logo_header);
        this.titleView.setText(getString(R.string.scene_triggers));

        ConstraintLayout triggerListContainer = new ConstraintLayout(getContext());
        triggerListContainer.setId(View.generateViewId());
        this.contentLayout2.addView(triggerListContainer);
        // Width 0 means match-constraint, so the container's width comes from the left and right
        // connections below; its height wraps its content.
        triggerListContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));

        ConstraintSet contentConstraintSet = new ConstraintSet();
        // Cloning first keeps the constraints of the views already in contentLayout2 when applyTo
        // rewrites them.
        contentConstraintSet.clone(this.contentLayout2);

        contentConstraintSet.connect(triggerListContainer.getId(), 3, this.topSpacer.getId(), 4);
        contentConstraintSet.connect(triggerListContainer.getId(), 1, 0, 1, DimensionUtils.dpToPx(20));
        contentConstraintSet.connect(triggerListContainer.getId(), 2, 0, 2, DimensionUtils.dpToPx(20));
        contentConstraintSet.applyTo(this.contentLayout2);

        ProfileProduct sPar = this.sceneContext;
        Car sCar = this.sceneData;

        ArrayList<Integer> sceneButtons = sCar.getAvailableButtons(0, sPar);
        // One ConstraintSet is reused, and every block re-clones the container so the set includes
        // the view just added before applyTo runs.
        ConstraintSet constraintSet = new ConstraintSet();

        // Each trigger gets its name, a usage caption and the list of its conditions
        for (int b = 0; b < sceneButtons.size(); b++) {
            final int btnA = sceneButtons.get(b);
            final String btnName = ButtonData.getButtonName(btnA, sCar);

            AutoSizeLabel triggerBtnLabel = new AutoSizeLabel(getContext(), btnName, AppDelegate.getInstance().appColor, R.font.montserrat_regular, 17);

            triggerBtnLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
            triggerBtnLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            triggerBtnLabel.setId(View.generateViewId());
            triggerListContainer.addView(triggerBtnLabel);

            constraintSet.clone(triggerListContainer);
            int triggerLabelId = triggerBtnLabel.getId();
            int anchorId;
            int topMargin;
            int anchorSide;
            if (b == 0) {
                topMargin = DimensionUtils.dpToPx(40);
                anchorId = 0;
                anchorSide = 3;
            } else {
                // Place below the conditions label of the previous trigger
                anchorId = triggerListContainer.getChildAt(triggerListContainer.getChildCount() - 2).getId();
                topMargin = DimensionUtils.dpToPx(20);
                anchorSide = 4;
            }
            // For the second trigger the container holds four children once its label is added, so
            // index 4 - 2 = 2 is the first trigger's conditions label. The first trigger instead
            // pins its top to the parent's top (3 to 3) with 40 dp.
            constraintSet.connect(triggerLabelId, 3, anchorId, anchorSide, topMargin);
            // Start and end (6 and 7) go to the parent, which matches the label's match-parent
            // width.
            constraintSet.connect(triggerBtnLabel.getId(), 6, 0, 6);
            constraintSet.connect(triggerBtnLabel.getId(), 7, 0, 7);
            constraintSet.applyTo(triggerListContainer);

            AutoSizeLabel btnUse = new AutoSizeLabel(getContext(), getString(R.string.possible_scene_usage), Color.BLACK, R.font.montserrat_regular, 15);
            btnUse.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
            btnUse.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            btnUse.setId(View.generateViewId());
            triggerListContainer.addView(btnUse);

            constraintSet.clone(triggerListContainer);
            // The caption's top follows the bottom of this trigger's name label.
            constraintSet.connect(btnUse.getId(), 3, triggerBtnLabel.getId(), 4);
            constraintSet.connect(btnUse.getId(), 1, 0, 1);
            constraintSet.connect(btnUse.getId(), 2, 0, 2);
            constraintSet.applyTo(triggerListContainer);

            StringBuilder btnUseList = new StringBuilder();
            List<Integer> buttonRanges = sCar.getValueRange(btnA);
            for (int r = 0; r < buttonRanges.size(); r++) {
                final int valueRange = buttonRanges.get(r);
                final String conditionText = ButtonData.getConditionText(valueRange, btnA);
                // Each range becomes one line, so the text keeps a trailing newline and is empty
                // when the button has no ranges.
                btnUseList.append("\u2014 ").append(conditionText).append("\n");
            }

            AutoSizeLabel valueRangeUse = new AutoSizeLabel(getContext(), btnUseList.toString(), Color.BLACK, R.font.montserrat_ultra_light, 15);
            valueRangeUse.setId(View.generateViewId());
            // Multi-line mode lets every condition line show instead of just the first.
            valueRangeUse.setSingleLine(false);
            valueRangeUse.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            valueRangeUse.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
            triggerListContainer.addView(valueRangeUse);

            constraintSet.clone(triggerListContainer);
            constraintSet.connect(valueRangeUse.getId(), 3, btnUse.getId(), 4);
            constraintSet.connect(valueRangeUse.getId(), 1, 0, 1);
            constraintSet.connect(valueRangeUse.getId(), 2, 0, 2);
            constraintSet.applyTo(triggerListContainer);
        }

        constraintSet.clone(triggerListContainer);
        // The last child, which is the final conditions label, is pinned to the container's bottom
        // with 40 dp, so the container's wrapped height includes that margin.
        constraintSet.connect(triggerListContainer.getChildAt(triggerListContainer.getChildCount() - 1).getId(), 4, 0, 4, DimensionUtils.dpToPx(40));
        constraintSet.applyTo(triggerListContainer);
    }
}
