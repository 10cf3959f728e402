/*
 * Shows a six-row product picker whose rows slide in when the fragment starts. Rows 0, 1, 4 and 5
 * show CarListManager products 0 to 3; rows 2 and 3 show fixed valve-control and air-suspension
 * entries. onStart clears the flow controller's selection. onItemAction maps a tapped row back to
 * its product, creates a new instance of the same product type, stores it as
 * CarFlowController.selectedCar and advances the flow; a placeholder row only shows a "coming
 * soon" dialog.
 */
package app.scan;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import actions.StaggerEndAction;
import activesound.ActiveSoundSettings;
import app.bridge.config.ProfileProduct;
import app.customsounds.CustomSoundsProduct;
import app.dalrador.pages.DalraDorProduct;
import app.player.AutoSizeLabel;
import app.player.ItemDelegate;
import app.player.ListItemView;
import app.powercontrol.PowerControlFeature;
import app.ui.status.StatusFragment;
import androidx.constraintlayout.widget.ConstraintSet;
import app.dialog.InfoDialog;
import app.util.DimensionUtils;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;

public class ProductSelectionFragment extends CustomFragment implements ItemDelegate {
    public static final int DEFAULT_FLAGS = 0b0000;
    public ConstraintLayout productContainer;
    public LinearLayout productList;
    public AutoSizeLabel contactLabel;

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        titleView.setText(getString(R.string.product_selection));
        // The loop below reads products 0 to 3, so this list must hold at least four entries.
        ArrayList<ProfileProduct> carList = (ArrayList) androidx.appcompat.widget.CarListManager.getInstance().products;
        productContainer = new ConstraintLayout(requireContext());
        productContainer.setId(View.generateViewId());
        productContainer.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(productContainer);
        productContainer.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(rootLayout);
        constraint.connect(productContainer.getId(), 3, 0, 3);
        constraint.connect(productContainer.getId(), 4, 0, 4);
        // Height is 6 × 0.095 = 0.57 of the root, with vertical bias 0.7 pushing the block toward
        // the bottom.
        constraint.constrainPercentHeight(productContainer.getId(), 6 * 0.095f);
        constraint.setVerticalBias(productContainer.getId(), 0.7f);
        constraint.applyTo(rootLayout);

        // No constraints are set for divider1, so it stays at the container's top edge; divider2
        // is tied to the bottom edge.
        View divider1 = new View(getContext());
        divider1.setId(View.generateViewId());
        divider1.setBackgroundColor(AppDelegate.getInstance().appColor);
        divider1.setAlpha(0.7f);
        productContainer.addView(divider1);
        divider1.setLayoutParams(new ConstraintLayout.LayoutParams(-1, DimensionUtils.dpToPx(1)));

        View divider2 = new android.view.View(getContext());
        divider2.setId(View.generateViewId());
        divider2.setBackgroundColor(AppDelegate.getInstance().appColor);
        divider2.setAlpha(0.7f);
        productContainer.addView(divider2);
        divider2.setLayoutParams(new ConstraintLayout.LayoutParams(-1, DimensionUtils.dpToPx(1)));

        constraint = new ConstraintSet();
        constraint.clone(productContainer);
        constraint.connect(divider2.getId(), 4, productContainer.getId(), 4);
        constraint.applyTo(productContainer);
        productList = new LinearLayout(getContext());
        productList.setOrientation(LinearLayout.VERTICAL);
        productList.setId(View.generateViewId());
        productContainer.addView(productList);
        productList.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        constraint = new ConstraintSet();
        constraint.clone(productContainer);
        constraint.setMargin(productList.getId(), 3, DimensionUtils.dpToPx(4));
        constraint.setMargin(productList.getId(), 4, DimensionUtils.dpToPx(4));
        constraint.applyTo(productContainer);
        // Rows 2 and 3 are placeholder entries that are not backed by a product
        for(int i = 0; i < 6; ++i) {
            // Skips the two placeholder rows, so row 4 reads product index 2 and row 5 reads index
            // 3.
            int offset = i > 3 ? 2 : 0;
            ProfileProduct car = i != 2 && i != 3 ?
                    (ProfileProduct)carList.get(i - offset) : null;
            ListItemView listItem = new ListItemView(requireContext());
            listItem.setId(View.generateViewId());
            listItem.setBackgroundColor(Color.BLACK);
            listItem.setProperty(1);
            listItem.getTextLabel().setTextColor(Color.WHITE);
            // Products give their own name and icon; the nested ternaries pick the valve-control
            // or air-suspension resources for rows 2 and 3, the only rows where car is null.
            listItem.getTextLabel().setText(car != null ?
                            car.getDisplayName() : getString(i == 2 ? R.string.valve_control :
                                    i != 3 ? 0 : R.string.air_suspension));
            listItem.getIconImageView().setImageResource(car != null ?
                            car.getIconResId() : i == 2 ? R.drawable.valve_control_icon :
                                    i != 3 ? 0 : R.drawable.air_suspension_icon);
            listItem.setDelegate(this);
            constraint = new ConstraintSet();
            constraint.clone(listItem);
            constraint.constrainPercentHeight(listItem.getIconImageView().getId(), 0.6f);
            constraint.applyTo(listItem);
            ImageView selectionIcon = new android.widget.ImageView(requireContext());
            selectionIcon.setId(View.generateViewId());
            selectionIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Products supply this image through getMinVersion(); the placeholders use fixed
            // selection drawables.
            selectionIcon.setImageResource(car != null ?
                            car.getMinVersion() : i == 2 ? R.drawable.valve_control_selection :
                                    i != 3 ? 0 : R.drawable.air_suspension_selection);
            // Inserted at index 0, so it draws beneath the row's label and icon.
            listItem.addView(selectionIcon, 0);
            selectionIcon.setLayoutParams(new ConstraintLayout.LayoutParams(0, -1));
            constraint.clone(listItem);
            constraint.connect(selectionIcon.getId(), 2, 0, 2);
            // The width percent equals the drawable's aspect ratio. For example, a 50×100 drawable
            // takes 0.5 of the row width, anchored to the right edge.
            constraint.constrainPercentWidth(selectionIcon.getId(), (float)selectionIcon.getDrawable().getIntrinsicWidth() /
                    (float)selectionIcon.getDrawable().getIntrinsicHeight());
            constraint.applyTo(listItem);
            // Height 0 with weight 1 makes the six rows share the list height equally; every row
            // except the first gets a 4dp top gap.
            ViewGroup.MarginLayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, 0, 1.0f);
            params.setMargins(0, i == 0 ? 0 : DimensionUtils.dpToPx(4), 0, 0);
            listItem.setLayoutParams(params);
            productList.addView(listItem);
        }

        // The "app_name" placeholder in the string is replaced with the app's name before display.
        String text = getString(R.string.dont_have_app_name_product).replace("app_name", AppDelegate.getInstance().appName);
        contactLabel = new AutoSizeLabel(requireContext(), text, AppDelegate.getInstance().appColor, R.font.montserrat_regular, 16);
        contactLabel.setId(View.generateViewId());
        rootLayout.addView(contactLabel);
        contactLabel.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
        constraint = new ConstraintSet();
        constraint.clone(rootLayout);
        constraint.connect(contactLabel.getId(), 3, productContainer.getId(), 4, DimensionUtils.dpToPx(8));
        constraint.centerHorizontally(contactLabel.getId(), 0);
        constraint.applyTo(rootLayout);
        contactLabel.setOnClickListener(new com.google.android.material.datepicker.m_2(21, this));
    }

    @Override
    public final void onStart(){
        super.onStart();
        // The contact label starts invisible and almost zero-scale.
        contactLabel.setScaleX(0.001f);
        contactLabel.setScaleY(0.001f);
        contactLabel.setAlpha(0f);
        for(int i = 0; i < productList.getChildCount(); ++i) {
            View child = productList.getChildAt(i);
            // Each row starts 80px to the right and slides back into place. Later rows take
            // longer: row 0 takes 300ms and row 5 takes 300 + 200 × 5 = 1300ms.
            child.setTranslationX(80.0f);
            child.animate().translationXBy(-80.0f).setDuration((long)(300 + 200 * i)).withEndAction(new StaggerEndAction(i, 8, this)).start();
        }

        // Every start of this screen drops the previous selection and resets the flow controller.
        CarFlowController.getInstance().selectedCar = null;
        CarFlowController.getInstance().reset(false);
    }

    @Override
    public final void onItemAction(ListItemView item, boolean selected){
        ArrayList<ProfileProduct> carList = (ArrayList) androidx.appcompat.widget.CarListManager.getInstance().products;
        int index = this.productList.indexOfChild(item);
        // Rows 2 and 3 get a non-zero label id and only show the "coming soon" dialog.
        int comingSoonLabel = (index != 2) ? (index != 3 ? 0 : R.string.air_suspension) :
                R.string.valve_control;
        if(comingSoonLabel != 0) {
            InfoDialog.show(getString(R.string.coming_soon));
        } else {
            // Undoes the placeholder offset: row 4 becomes product 2 and row 5 becomes product 3.
            if(index > 3) {
                index -= 2;
            }

            ProfileProduct car = ((ProfileProduct)carList.get(index));
            // Builds a new instance of the tapped product's type rather than reusing the list
            // entry. A type outside these four yields null and shows the generic error.
            car = car instanceof ActiveSoundSettings ? new ActiveSoundSettings() :
                    car instanceof CustomSoundsProduct ? new CustomSoundsProduct() :
                            car instanceof PowerControlFeature ?
                                    new PowerControlFeature() :
                                    car instanceof DalraDorProduct ? new DalraDorProduct() : null;
            if(car == null) {
                StatusFragment.showErrorMessage(
                        this.getResources().getString(
                                R.string.there_was_a_problem_with_your_request_please_try_a));
            } else {
                CarFlowController controller = CarFlowController.getInstance();
                controller.selectedCar = (ProfileProduct) car;
                controller.showNextScreen();
            }
        }
    }

}
