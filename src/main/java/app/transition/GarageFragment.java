/*
 * Shows the garage as a carousel of GarageCarView cards, one per car in CarListManager, in the
 * lower half of the root layout, plus a placeholder card for the active car. onLayoutAttached
 * builds the carousel and registers a local broadcast receiver for "showGarage", and
 * onCarouselReady fills the carousel through populateCarViews and bindCarView. Scrolling drives
 * each card's setLabelsAlpha, and the centered card's car becomes the active car. Panel callbacks
 * start removal, editing or selection screens. setItemEditing swaps the first card with a copy
 * through TabTransitionRunnable, while ItemSelectRunnable and RemoveCarRunnable carry out delayed
 * steps after device and firmware events.
 */
package app.transition;

import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sheet.ActionItemView;
import app.sheet.PanelCallback;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.writer.BroadcastReceiverAdapter;

import java.util.ArrayList;
import java.util.Locale;

import app.bluetooth.TransitionType;

import app.bridge.device.Car;

import app.bridge.firmware.CarListener;
import app.bridge.firmware.FirmwareUpdater;

import app.scan.CarInputFragment;
import app.scan.CarSelectionFragment;
import app.scan.DeviceCallback;

import androidx.constraintlayout.widget.ConstraintSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.inputlayout.ViewUtils;

import app.carousel2.CarouselListener;
import app.carousel2.CarouselView;

/**
 * Hosts a carousel with one GarageCarView per car in the list of CarListManager. The fragment is
 * also the listener for carousel, panel, device and car events.
 */
public class GarageFragment extends CustomFragment
        implements CarouselListener, PanelCallback, DeviceCallback, CarListener {

    public static final int defaultIndex = 0;
    /**
     * A single instance lives as long as the fragment, so registerGarageReceiver(false) always
     * removes the same object that was registered.
     */
    public final BroadcastReceiverAdapter garageReceiver = new BroadcastReceiverAdapter(3, this);
    /**
     * Set true when onPanelAnchored opens the car selection screen, and false when onSetupViews
     * opens the input screen.
     */
    public boolean transitioning;
    public CarouselView carousel;

    @Override
    public final int getInitialFlags() {
        return 6;
    }

    @Override
    public final void onPanelDragged(ActionItemView view) {

    }

    @Override
    public final void onPanelExpanded(ActionItemView view) {

    }

    @Override
    public final void onPanelCollapsed(ActionItemView view) {

    }

    @Override
    public final int getPanelState(ActionItemView view) {
        return 6;
    }

    @Override
    public final void onPanelDismissed() {

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A pause unregistered it; once the layout exists it is registered again, once.
        if (getView() != null) {
            // Unregistering first keeps a second entry from being added when onLayoutAttached
            // already registered the receiver before this resume.
            registerGarageReceiver(false);
            registerGarageReceiver(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        registerGarageReceiver(false);
    }

    @Override
    public final void resetSession() {
        // Runs only while firstCard exists and is clickable; turning clicks off first makes a
        // repeat call return here until firstCard is made clickable again.
        if (firstCard == null || !firstCard.isClickable()) return;
        firstCard.setClickable(false);
        setItemEditing(true);
    }

    @Override
    public final void onInfoClicked(CarouselView carouselView, View view) {

    }

    @Override
    public final void onCenterClicked() {

    }

    @Override
    public final void onCarouselAttached(CarouselView carouselView) {
        // Keeps the active car in step with the centered card. The index must be valid and hold a
        // different car, so nothing is saved when nothing changed. For example, centering index 2
        // of 3 cars while car 0 is active makes car 2 active and saves.
        int index = carouselView.getCenterIndex();
        CarListManager carList = CarListManager.getInstance();
        if (index != -1 && index < ((ArrayList) carList.cars).size()
                && !((Car) carList.activeCar).equals(((ArrayList) carList.cars).get(index))) {
            carList.setActiveCar((Car) ((ArrayList) carList.cars).get(index));  // Update the selected car
            carList.save();
        }
    }

    @Override
    public final void onCarouselScrolled(CarouselView carouselView) {
        // Returns when the scroll page has no view.
        if (carouselView.getViews().size() <= carouselView.getScrollPage()) return;
        // The card being left gets 1 minus the scroll percent and the next card gets the percent.
        // For example, 0.3 gives 0.7 and 0.3, so the two cards cross-fade.
        float partialPercent = 1f - carouselView.getScrollPercent();
        ((GarageCarView) carouselView.getViews().get(carouselView.getScrollPage())).setLabelsAlpha(partialPercent);
        if (carouselView.getViews().size() > carouselView.getScrollPage() + 1) {
            ((GarageCarView) carouselView.getViews().get(carouselView.getScrollPage() + 1)).setLabelsAlpha(1 - partialPercent);
        }
    }

    @Override
    public final void onStepDone() {
        // Clears the updater's completion callback first. After 500 ms, ItemSelectRunnable with 0
        // selects the active car; if that car is not in the list, nothing is scheduled.
        FirmwareUpdater.getInstance().completionCallback = null;
        Car car = CarListManager.getInstance().activeCar;
        int index = ((ArrayList) CarListManager.getInstance().cars).indexOf(car);
        if (index == -1) return;
        new Handler().postDelayed(new ItemSelectRunnable(this, car, 0), 500);
    }

    @Override
    public final void onCarouselReady(CarouselView carouselView) {
        // Scale factor and scroll animation are set before the cards are built.
        // setItemEditing(false) runs only when at least one card exists, since it reads view 0.
        carouselView.applyScaleFactor(new PointF(1f, 1.2f), 0.5f);
        carouselView.setScrollAnimation(true);
        populateCarViews();
        if (!carousel.getViews().isEmpty()) setItemEditing(false);
    }

    @Override
    public final void onDeviceConnected(Car car) {
        // Pops the current fragment and hands over ItemSelectRunnable with 1 for the connected
        // car.
        AppDelegate.getInstance().popFragment(null, new ItemSelectRunnable(this, car, 1));
    }

    @Override
    public final void onDeviceDisconnected(Car car) {
        // Takes every card out of edit mode without animation, then pops with the name "1" and
        // hands over ItemSelectRunnable with 2.
        setExpanded(false, false);
        AppDelegate.getInstance().popFragment("1", new ItemSelectRunnable(this, car, 2));
    }

    @Override
    public final void onSetupViews() {
        transitioning = false;
        // Opens the input screen with no car; the editing path in onPanelStateChanged passes the
        // active car instead.
        AppDelegate.getInstance().runWithTransition(new CarInputFragment(this), TransitionType.UP_DOWN, null);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {
        setupFooter();
        headerView.getTopImageView().setImageResource(R.drawable.my_garage_header);

        carousel = new CarouselView(getContext(), this);
        carousel.setId(View.generateViewId());
        carousel.setViewsElevation(ActionItemView.shadowElevation);
        rootLayout.addView(carousel);
        carousel.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // Pin the carousel's bottom (4) to the parent's bottom (parent id 0)
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        // The bottom margin is 6% of the display height, e.g. 2400 px gives 144 px. The height is
        // half of rootLayout and the width matches the parent.
        set.connect(carousel.getId(), 4, 0,
                4, (int) (AppDelegate.getInstance().getDisplaySize().y * 0.06f));
        set.constrainPercentHeight(carousel.getId(), 0.5f);
        set.applyTo(rootLayout);

        // Registered here, unregistered in onPause and registered again in onResume. Registration
        // happens before the early return below, so it is made even when no car is selected.
        registerGarageReceiver(true);

        // The placeholder is built even without an active car, but it is bound and added to layout
        // only when the active car is in the list.
        GarageCarView view = createPlaceholderView();
        view.setId(View.generateViewId());
        int index = ((ArrayList) CarListManager.getInstance().cars).indexOf(CarListManager.getInstance().activeCar);
        if (index == -1) return;
        bindCarView(view, index, false);
        layout.addView(view);
    }

    @Override
    public final void onPanelOpened(ActionItemView actionItemView) {
        // Only cards at a valid car index are removed, with RemoveCarRunnable with 1 passed to the
        // animated removal. The card after it is set to full label alpha.
        int index = carousel.getViews().indexOf(actionItemView);
        if (index == -1 || index >= ((ArrayList) CarListManager.getInstance().cars).size()) return;
        carousel.removeViewAnimated(index, new RemoveCarRunnable(this, index, 1));
        int swapIndex = index + 1;
        if (carousel.getViews().size() > swapIndex) {
            ((GarageCarView) carousel.getViews().get(swapIndex)).setLabelsAlpha(1f);
        }
    }

    @Override
    public final void onPanelAnchored(ActionItemView actionItemView) {
        transitioning = true;
        AppDelegate.getInstance().runWithTransition(new CarSelectionFragment(this, true),
                TransitionType.UP_DOWN, null);
    }

    @Override
    public final void onPanelStateChanged(ActionItemView actionItemView, boolean b) {
        // true opens the input screen for the active car; false vibrates and puts the first card
        // into edit mode through setItemEditing(true).
        if (b) {
            AppDelegate.getInstance().runWithTransition(new CarInputFragment(this, CarListManager.getInstance().activeCar),
                    TransitionType.UP_DOWN, null);
        } else {
            AppDelegate.getInstance().vibrate(6);
            setItemEditing(true);
        }
    }

    @Override
    public final void setExpanded(boolean expanded, boolean animate) {
        super.setExpanded(expanded, animate);
        // Every carousel card follows the fragment's expanded state. bindCarView also reads
        // expanded, so newly bound cards start in the same mode.
        for (View view : carousel.getViews()) {
            ((ActionItemView) view).updateEditMode(expanded, animate);
        }
    }

    public final GarageCarView createPlaceholderView() {
        // The null callback and disabled animation make this a display-only card that matches its
        // parent. Every label and the logo start hidden, the custom label starts at scale 5, and
        // its images use createConstraints(1f) where normal cards use 0.75.
        GarageCarView view = new GarageCarView(getContext(), null);
        view.setAnimationDisabled(true);
        view.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        view.getTextLabel().setAlpha(0);
        view.getDetailTextLabel().setAlpha(0);
        view.getLogoHolder().setAlpha(0f);
        view.getCustomTextLabel().setAlpha(0f);
        view.getCustomTextLabel().setScaleX(5f);
        view.getCustomTextLabel().setScaleY(5f);
        view.getBackgroundView().createConstraints(1f, true);
        return view;
    }

    public final void populateCarViews() {
        ArrayList<View> views = new ArrayList<>();
        // Each card gets label alpha 0 right after binding; after setViews only the first card is
        // raised to 1. An empty car list gives an empty carousel and no raised card.
        for (int i = 0; i < ((ArrayList) CarListManager.getInstance().cars).size(); i++) {
            GarageCarView view = new GarageCarView(getContext(), this);
            views.add(view);
            bindCarView(view, i, false);
            view.setLabelsAlpha(0f);
        }
        carousel.setViews(views);
        int index = ((ArrayList) CarListManager.getInstance().cars).indexOf(CarListManager.getInstance().activeCar);
        // If the active car has a card, RemoveCarRunnable with 0 is posted 1 ms later, after
        // setViews has run.
        if (index != -1 && index < carousel.getViews().size()) {
            new Handler().postDelayed(new RemoveCarRunnable(this, index, 0), 1);
        }
        if (!carousel.getViews().isEmpty()) {
            ((ActionItemView) carousel.getViewAt(0)).setLabelsAlpha(1f);
        }
    }

    public final void bindCarView(GarageCarView view, int index, boolean shouldAnimate) {
        // index must be a valid list position, or get throws IndexOutOfBoundsException; a null
        // entry leaves the view unchanged.
        Car car = (Car) ((ArrayList) CarListManager.getInstance().cars).get(index);
        if (car == null) return;
        // An empty customTitle falls back to the make, e.g. make "Audi" with customTitle "" shows
        // "Audi".
        view.getCustomTextLabel().setText(car.customTitle.isEmpty() ? car.make : car.customTitle);
        view.getTextLabel().setText(car.model);
        view.getDetailTextLabel().setText(car.engine);

        ImageView imageView = view.getLogoImageView();
        // Spaces and hyphens become underscores. For example, "Mercedes-Benz" gives
        // "car_logo_mercedes_benz". toLowerCase uses the root locale.
        String logoName = "car_logo_" + car.make.toLowerCase(Locale.ROOT).replace(" ", "_").replace("-", "_");
        int id = ViewUtils.getResourceIdByName(Car.getResources(), logoName, "drawable");
        // A make with no matching drawable gives id 0, and the generic fallback drawable is shown
        // instead.
        if (id == 0) id = R.drawable.logo_switch_disable;
        imageView.setImageResource(id);

        view.getBackgroundView().getTopImageView().setImageDrawable(car.image);
        // Uses the fragment's current expanded flag, so a rebound card matches the rest of the
        // carousel.
        view.updateEditMode(expanded, shouldAnimate);
    }

    public final void setItemEditing(boolean isEditing) {
        // Works on carousel view 0 only and returns when that is not a GarageCarView.
        if (!(carousel.getViewAt(0) instanceof GarageCarView)) return;
        GarageCarView carView1 = (GarageCarView) carousel.getViewAt(0);
        // Editing disables the card and its animation; leaving editing enables both again.
        carView1.setEnabled(!isEditing);
        carView1.setAnimationDisabled(isEditing);

        if (isEditing) {
            // Shrink the first item, copy its state to a disabled view and hand both over after 100 ms
            carView1.animate().scaleX(0.9F).scaleY(0.9F).setDuration(100).start();
            // The copy has no callback and is disabled, so it only shows the copied state.
            GarageCarView carView2 = new GarageCarView(getContext(), null);
            carView1.copyStateTo(carView2);
            carView2.setAnimationDisabled(true);
            carView2.setId(View.generateViewId());
            carView2.setEnabled(false);

            // The copy goes first and the original second with 0. The leaving branch passes the
            // original first and the last root child second with 1.
            new Handler().postDelayed(new TabTransitionRunnable(this, carView2, carView1, 0), 100);

        } else {
            ViewGroup currentPage = rootLayout;
            // Expects the last child of rootLayout to be a GarageCarView and returns otherwise;
            // that card is rebound to the active car before the transition.
            View lastView = currentPage.getChildAt(currentPage.getChildCount() - 1);
            if (!(lastView instanceof GarageCarView)) return;
            GarageCarView carView2 = (GarageCarView) lastView;
            int index = ((ArrayList) CarListManager.getInstance().cars).indexOf(CarListManager.getInstance().activeCar);
            bindCarView(carView2, index, false);

            // run the transition on the next frame
            carView2.post(new TabTransitionRunnable(this, carView1, carView2, 1));
        }

    }


    public final void registerGarageReceiver(boolean register) {
        if (register) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(
                    garageReceiver, new IntentFilter("showGarage"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(garageReceiver);
        }
    }

}
