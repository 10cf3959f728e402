/*
 * Screen for naming a car and choosing its picture, used both to add a car and to edit an existing
 * profile. onLayoutAttached builds a hidden form made of a square image panel and a title field
 * above it, and fills them from the profile when editing. onConfirm writes the image and title
 * back into the profile and reports it to the DeviceCallback. loadOptions, getStepCount and
 * getStepTitle drive the brand/model/engine/product steps. Picked images arrive through
 * setPreviewBitmap, and a product chosen in option mode 4 is kept in selectedCar.
 */
package app.scan;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bluetooth.TransitionType;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.dialog.DialogAction;
import app.header.BottomSheetFragment;
import app.header.MainPageFragment;
import app.inputlayout.ForwardTouchListener;
import app.inputlayout.ViewUtils;
import app.player.CropSource;
import app.player.IndicatorState;
import app.player.ListItemView;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.ui.Downloader;
import app.util.DimensionUtils;
import app.view.ViewAction;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;
import androidx.core.graphics.ColorUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.constraintlayout.widget.ConstraintSet;

public final class CarInputFragment extends MainPageFragment implements PanelCallback, TextView.OnEditorActionListener, CropSource {

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public final DeviceCallback listener;
    public Downloader loadTask;

    /**
     * isCustomCar is only set by the no-argument constructor; isEditing is only set by the
     * constructor that takes a profile.
     */
    public boolean isCustomCar, isEditing;
    public ProfileProduct selectedCar;
    public Car carProfile;

    public EditText titleInput;
    public ConstraintLayout container;
    public ActionItemView carImage;

    /**
     * Custom-car mode with no listener: onConfirm then only marks the screen confirmed, and step
     * counts use the five-step layout.
     */
    public CarInputFragment() {
        super();

        isCustomCar = true;
        listener = null;
        selectedCar = null;
    }

    /**
     * Adding a new car: carProfile stays null here, so it has to be assigned before onConfirm
     * reads it.
     */
    public CarInputFragment(DeviceCallback callback) {
        super();

        listener = callback;
        carProfile = null;
        selectedCar = null;
    }

    /**
     * Editing mode: onLayoutAttached pre-fills the form from profile, and loadOptions does
     * nothing.
     */
    public CarInputFragment(DeviceCallback callback, Car profile) {
        super();

        listener = callback;
        carProfile = profile;
        isEditing = true;
        selectedCar = null;
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout rootView) {
        super.onLayoutAttached(rootView);

        // create and attach sub layout
        container = new ConstraintLayout(requireContext());
        container.setId(View.generateViewId());
        container.setBackgroundColor(Color.WHITE);
        // The form starts fully transparent; setFormVisible fades it in.
        container.setAlpha(0f);
        contentRoot.addView(container);

        ViewUtils.createCenteredConstraints(container, 0, true);

        // create and attach image panel
        carImage = new ActionItemView(requireContext(), this, true);
        carImage.setId(View.generateViewId());
        carImage.getBackgroundView().createConstraints(1.0f, true);
        carImage.getBackgroundView().getTopImageView().setImageResource(R.drawable.car_default);

        container.addView(carImage);
        carImage.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        ConstraintSet imageCS = new ConstraintSet();
        imageCS.clone(container);
        // ConstraintSet sides are LEFT=1, RIGHT=2, TOP=3, BOTTOM=4, and 0 is the parent. This pins
        // the image to the container's top and bottom.
        imageCS.connect(carImage.getId(), 3, 0, 3);
        imageCS.connect(carImage.getId(), 4, 0, 4);

        imageCS.centerHorizontally(carImage.getId(), 0);
        // Height is 70% of the container and the 1:1 ratio makes width equal height. A bias of
        // 0.65 pushes the square slightly below centre, which leaves room for the title above it.
        imageCS.constrainPercentHeight(carImage.getId(), 0.7f);
        imageCS.setDimensionRatio(carImage.getId(), "1:1");
        imageCS.setVerticalBias(carImage.getId(), .65f);
        imageCS.applyTo(container);

        titleInput = new EditText(requireContext());
        titleInput.setId(View.generateViewId());
        titleInput.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme()));
        titleInput.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        titleInput.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
        titleInput.setSingleLine(true);
        titleInput.setTextColor(Color.BLACK);
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        titleInput.setText("");
        titleInput.setHorizontallyScrolling(false);
        titleInput.setOnEditorActionListener(this);
        titleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleInput.setGravity(Gravity.CENTER_HORIZONTAL);
        titleInput.setHint(R.string.car_title);
        titleInput.setPadding(16,16,16,16);

        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setColor(ResourcesCompat.getColor(getResources(), R.color.inputBackground, AppDelegate.getInstance().getTheme())); // Background color
        normalBackground.setStroke(1, ColorUtils.setAlphaComponent(Color.GRAY, 102)); // Border color and width
        normalBackground.setCornerRadius(DimensionUtils.dpToPx(5)); // Radius

        titleInput.setBackground(normalBackground);
        container.addView(titleInput);
        // Width 0 (match constraints) lets the left and right connections below stretch the field
        // to the image's width; -2 is wrap_content height.
        titleInput.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));

        ConstraintSet productName = new ConstraintSet();
        productName.clone(container);
        productName.connect(titleInput.getId(), 1, carImage.getId(), 1);
        // The field's bottom sits on the image's top with a 20 dp gap.
        productName.connect(titleInput.getId(), 4, carImage.getId(), 3, DimensionUtils.dpToPx(20));
        productName.connect(titleInput.getId(), 2, carImage.getId(), 2);
        productName.applyTo(container);

        rootLayout.setOnTouchListener(new ForwardTouchListener(14, this));

        // initialize views and set up listeners
        carImage.setOnClickListener(new com.google.android.material.datepicker.m_2(19, this));

        // The form is always hidden first, so the editing branch below fades it in rather than
        // showing it at once.
        setFormVisible(false);

        if (isEditing) {
            setFormVisible(true);
            titleView.setText(getString(R.string.Customization));

            subtitleView.setVisibility(View.INVISIBLE);
            // Assumes carProfile is non-null whenever isEditing is true, as the profile
            // constructor sets both.
            carImage.getBackgroundView().getTopImageView().setImageDrawable(carProfile.image);
            titleInput.setText(carProfile.customTitle);
            actionButton.getTextLabel().setText(getString(R.string.Save));
        }
    }

    @Override
    public final void onConfirm() {

        // confirmed is set before the listener check, so the screen counts as confirmed even
        // without a listener.
        confirmed = true;

        if (listener == null)
            return;

        carProfile.setImage(carImage.getBackgroundView().getTopImageView().getDrawable());
        carProfile.customTitle =  titleInput.getText().toString();

        // Editing reports through onDeviceConnected and adding through onDeviceDisconnected. With
        // CarFlowController as listener, only the add path moves the flow on.
        if (isEditing)
            listener.onDeviceConnected(carProfile);
        else
            listener.onDeviceDisconnected(carProfile);
    }

    @Override
    public final void handleSecondaryAction() {

        // Option mode 0 outside custom-car mode restarts car selection at once with no profile.
        // Every other mode offers the support-contact sheet instead.
        if (optionMode == 0 && !isCustomCar) {
            CarFlowController.getInstance().openCarSelection(null, false);
            return;
        }

        // ask the user to contact support about the missing car
        BottomSheetFragment contactSheet = new BottomSheetFragment(getString(R.string.car_selection),
                getString(R.string.please_contact_our_support_team_to_add_your_car_to),
                getString(R.string.Contact));
        contactSheet.listener = new DialogAction(6, this);
        AppDelegate.getInstance().runWithTransition(contactSheet, TransitionType.UP_DOWN, null);
    }

    public final void setFormVisible(boolean visible) {

        // Returns quietly when called before onLayoutAttached has built the container.
        if (container == null)
            return;

        if (visible) {
            ViewUtils.constrainStartTo(container, 1, 0);
        }

        // Both the form and the action button fade over 500 ms. ViewAction receives the target
        // visibility to run when the fade ends.
        container.animate().alpha(visible ? 1.0f : 0.0f).setDuration(500).
                withEndAction(new ViewAction(this, visible, 15)).start();

        // Visibility switches immediately, so a hidden button is GONE before its fade-out runs.
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionButton.animate().alpha(visible ? 1.0f : 0.0f).setDuration(500).start();
    }

    @Override
    public final Point getAspectPoint() {
        // Matches the 1:1 ratio of the image panel.
        return new Point(1, 1);
    }

    @Override
    public final void onPanelOpened(ActionItemView panel) {
        // no-op
    }

    @Override
    public final void onPanelDragged(ActionItemView panel) {
        // no-op
    }

    @Override
    public final void onPanelCollapsed(ActionItemView panel) {
        // no-op
    }

    @Override
    public final int getPanelState(ActionItemView panel) {
       // Every panel reports state 0.
       return 0;
    }

    @Override
    public final void loadOptions(int pageState) {

        // Editing an existing profile never loads option pages.
        if (isEditing)
            return;

        if (AppDelegate.getInstance().demoMode) {

            statusIndicator.applyStateWithText(IndicatorState.FAIL, getString(R.string.this_feature_is_not_available_in_demo_mode_please_),
            true, null);
            return;
        }

        String label;

        setFormVisible(false);
        // label is null only when this fragment has no listener.
        label = listener != null ? listener.getDeviceLabel() : null;

        // The import text is chosen only on page 0, outside custom-car mode, with no label; for
        // example, a custom car on page 0 shows car_not_on_the_list.
        statusLabel.setText(getString(pageState == 0 && !isCustomCar && label == null ? R.string.import_bridge : R.string.car_not_on_the_list));

        statusIndicator.applyState(IndicatorState.WAIT, true,
                new androidx.activity.o(this, pageState, label, 10));
    }

    @Override
    public final void setPreviewBitmap(final BitmapDrawable drawable) {
        // The top fragment is popped before the new picture is set on the panel.
        AppDelegate.getInstance().popFragment(null, null);
        carImage.getBackgroundView().getTopImageView().setImageDrawable(drawable);
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();

        // Cancels a running download so it cannot touch views after they are destroyed.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public final int getStepCount() {
        return isCustomCar ? 5 : 4; // brand, model, engine, product, processing
    }

    @Override
    public final String getStepTitle(int state) {

        // States 0 to 4 map to titles, and state 3 depends on mode; for example, getStepTitle(3)
        // returns Customization when isCustomCar is false. Any other state gives an empty string.
        if (state == 0)
            return getString(R.string.Brand);
        else if (state == 1)
            return getString(R.string.Model);
        else if (state == 2)
            return getString(R.string.Engine);
        else if (state == 3)
            return getString(isCustomCar ? R.string.Product : R.string.Customization);
        else if (state == 4)
            return getString(R.string.please_wait);
        else
            return "";
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            // Only done and next clear focus. Returning false leaves the event unconsumed, so the
            // keyboard's default handling still runs.
            view.clearFocus();
        }

        return false;
    }

    @Override
    public final void onPanelAnchored(ActionItemView panel) {
        // no-op
    }

    @Override
    public final void onPanelExpanded(ActionItemView panel) {
        // no-op
    }

    @Override
    public final void onPanelDismissed() {
        // no-op
    }

    @Override
    public final void onPanelStateChanged(ActionItemView panel, boolean opened) {
        // no-op
    }

    @Override
    public final void onOptionSelected(int pageState, ListItemView button) {
        super.onOptionSelected(pageState, button);

        // In option mode 4 the chosen index picks a product from the shared list. An index past
        // its end leaves the previous selectedCar unchanged.
        if (optionMode == 4 && pageState < ((ArrayList) androidx.appcompat.widget.CarListManager.getInstance().products).size())
            selectedCar = (ProfileProduct) ((ArrayList) androidx.appcompat.widget.CarListManager.getInstance().products).get(pageState);
    }
}
