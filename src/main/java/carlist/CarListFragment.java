/*
 * Shows a Car's info items as a two-column grid of CarCardView cells and keeps the Car's list in
 * step with user actions. SwipeAdapter asks this host for the count, new cells and their binding.
 * Card callbacks start drags, delete the card's item, or open CarEditFragment for it. Each change
 * copies infoItems, alters the copy, sets it back and calls save. onSetupViews opens an empty
 * CarEditFragment, and the save path of that editor writes into carList and refreshes
 * gridController.
 */
package carlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.recycler.swipe.InsetDecoration;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeHost;

import app.sheet.ActionItemView;
import app.sheet.PanelCallback;

import com.privobex.bridge.app.AppDelegate;

import app.util.DimensionUtils;

import java.util.ArrayList;

import app.bridge.device.Car;

import androidx.constraintlayout.widget.ConstraintSet;

import app.header.GradientHeaderFragment;

import app.inputlayout.ViewUtils;

import app.bluetooth.TransitionType;

public final class CarListFragment extends GradientHeaderFragment implements SwipeHost, PanelCallback, CarListCallback {
    /**
     * Shared with the edit screen's save path, which replaces its item list and saves it.
     */
    public final Car carList;
    public ConstraintLayout contentLayout4;
    public SwipeAdapter gridController;

    public CarListFragment(Car car) {
        this.carList = car;
    }

    @Override
    public final int getItemCount() {
        // Also toggles the empty label, so it updates each time the adapter reads the count.
        int size = this.carList.infoItems.size();
        updateEmptyLabel(this.contentLayout4, size == 0);
        return size;
    }

    @Override
    public final int getPanelState(ActionItemView actionItemView) {
        return 18;
    }

    @Override
    public final Point getSize() {
        // Cells are square with a side of 40% of the available width; 1000 px gives 400 x 400.
        int width = (int) (AppDelegate.getInstance().getAvailableSize(true).x * 0.4f);
        return new Point(width, width);
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout constraintLayout) {
        super.onLayoutAttached(constraintLayout);
        Point availableSize = AppDelegate.getInstance().getAvailableSize(true);
        Context context = requireContext();
        ConstraintLayout constraintLayout2 = new ConstraintLayout(context);
        this.contentLayout4 = constraintLayout2;
        constraintLayout2.setId(View.generateViewId());
        this.contentLayout4.setBackgroundColor(Color.TRANSPARENT);
        this.contentLayout2.addView(this.contentLayout4);
        this.contentLayout4.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.contentLayout2);
        // The grid container sits TOP_SPACING below topSpacer, with side margins of 3% of the
        // width (30 px at 1000 px). Its height starts at half the available height and grows in
        // bindView.
        constraintSet.connect(this.contentLayout4.getId(), 3, this.topSpacer.getId(), 4, GradientHeaderFragment.TOP_SPACING);
        constraintSet.connect(this.contentLayout4.getId(), 1, 0, 1, (int) (availableSize.x * 0.03f));
        constraintSet.connect(this.contentLayout4.getId(), 2, 0, 2, (int) (availableSize.x * 0.03f));
        constraintSet.constrainHeight(this.contentLayout4.getId(), (int) (availableSize.y * 0.5f));
        constraintSet.applyTo(this.contentLayout2);
        getContext();
        RecyclerView recyclerView = new RecyclerView(requireContext(), null);
        getContext();
        // The grid has two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        this.gridController = new SwipeAdapter(recyclerView, layoutManager, this);
        this.contentLayout4.addView(this.gridController.recyclerView);
        ViewUtils.createCenteredConstraints(this.gridController.recyclerView, 0, true);
        SwipeAdapter controller = this.gridController;
        // Each cell gets an inset of 2% of the width on every side, for example 20 px at 1000 px.
        int inset = (int) (availableSize.x * 0.02f);
        Rect rect = new Rect(inset, inset, inset, inset);
        // replace any previous inset decoration with the new one
        InsetDecoration previousDecoration = controller.insetDecoration;
        RecyclerView controllerView = controller.recyclerView;
        // Any earlier decoration is removed so that insets do not stack when this runs again.
        if (previousDecoration != null) {
            controllerView.removeItemDecoration(previousDecoration);
        }
        controllerView.addItemDecoration(controller.insetDecoration = new InsetDecoration(rect));
        // The recycler stops taking part in nested scrolling, and the scroll view is raised above
        // the other children.
        this.gridController.recyclerView.setNestedScrollingEnabled(false);
        this.outerLayout.bringChildToFront(this.scrollView);
    }

    @Override
    public final void onSetupViews() {
        AppDelegate.getInstance().runWithTransition(new CarEditFragment(null, this), TransitionType.UP_DOWN, null);
    }

    @Override
    public final void onPanelAnchored(ActionItemView actionItemView) {
    }

    @Override
    public final void onPanelCollapsed(ActionItemView actionItemView) {
    }

    @Override
    public final void onPanelDismissed() {
    }

    @Override
    public final void onPanelDragged(ActionItemView actionItemView) {
        // The card's position among the adapter's child views; -1 means the card is not among
        // them.
        int indexOf = this.gridController.getChildViews().indexOf((CarCardView) actionItemView);
        if (indexOf == -1) {
            return;
        }
        SwipeAdapter swipeAdapter = this.gridController;
        swipeAdapter.touchHelper.startDrag((RecyclerView.ViewHolder) swipeAdapter.getChildHolders().get(indexOf));
    }

    @Override
    public final void onPanelExpanded(ActionItemView actionItemView) {
    }

    // removes the card's item from the list and deletes its stored image
    @Override
    public final void onPanelOpened(ActionItemView actionItemView) {
        // The copy is taken before the checks, so a rejected index leaves carList untouched.
        ArrayList arrayList = new ArrayList(this.carList.infoItems);
        int indexOf = this.gridController.getChildViews().indexOf((CarCardView) actionItemView);
        // Rejects cards that are not found and indexes past the end of the item list.
        if (indexOf == -1 || indexOf >= this.carList.infoItems.size()) {
            return;
        }
        CarItem carItem = (CarItem) this.carList.infoItems.get(indexOf);
        // CarItem does not override equals, so this removes that exact object.
        arrayList.remove(carItem);
        this.carList.setInfoItems(arrayList);
        this.carList.save();
        SwipeAdapter swipeAdapter = this.gridController;
        SwipeAdapter adapter = swipeAdapter;
        adapter.notifyItemRemoved(indexOf);
        // Cells from the removed position to the end are rebound so that they show their shifted
        // items.
        adapter.notifyItemRangeChanged(indexOf, swipeAdapter.getItemCount());
        // The image file is deleted only after the shortened list has been saved.
        DimensionUtils.deleteFile(carItem.imageFileName, "images");
    }

    @Override
    public final void onPanelStateChanged(ActionItemView actionItemView, boolean z) {
        // A true state shakes secondCard and stops; false opens the card's item for editing after
        // a vibration.
        if (z) {
            ViewUtils.shake(this.secondCard, true);
            return;
        }
        int indexOf = this.gridController.getChildViews().indexOf((CarCardView) actionItemView);
        if (indexOf == -1 || indexOf >= this.carList.infoItems.size()) {
            return;
        }
        AppDelegate.getInstance().vibrate(6);
        AppDelegate.getInstance().runWithTransition(new CarEditFragment((CarItem) this.carList.infoItems.get(indexOf), this), TransitionType.UP_DOWN, null);
    }

    // moves the item at position i to position i2
    @Override
    public final void scrollTo(int i, int i2) {
        // Moving an item onto its own position returns without saving.
        if (i == i2) {
            return;
        }
        Car car = this.carList;
        ArrayList arrayList = new ArrayList(car.infoItems);
        CarItem carItem = (CarItem) arrayList.get(i);
        // Removing before inserting shifts the later items: [A,B,C] moved from 0 to 2 becomes
        // [B,C] and then [B,C,A].
        arrayList.remove(i);
        arrayList.add(i2, carItem);
        car.setInfoItems(arrayList);
        car.save();
    }

    @Override
    public final Object createView() {
        CarCardView carCardView = new CarCardView(getContext(), this, true);
        carCardView.setId(View.generateViewId());
        // Both sides come from getSize, so every cell is square.
        carCardView.setLayoutParams(new ConstraintLayout.LayoutParams(getSize().x, getSize().y));
        return carCardView;
    }

    @Override
    public final void setExpanded(boolean flag, boolean flag1) {
        super.setExpanded(flag, flag1);
        // Passes the new expanded state to every card currently held by the adapter.
        for (CarCardView cardView : (ArrayList<CarCardView>) this.gridController.getChildViews()) {
            cardView.updateEditMode(flag, flag1);
        }
    }

    @Override
    public final void updateHeader(boolean flag, boolean flag1) {
        super.updateHeader(flag, flag1);
        // The follow-up header task runs 20 ms after the base update.
        new Handler().postDelayed(new HeaderUpdateTask(this, flag, flag1, 0), 20L);
    }

    @Override
    public final void bindView(int i, View view) {
        CarCardView carCardView = (CarCardView) view;
        carCardView.clearAnimation();
        // Each bound cell takes the fragment's current expanded state as its editing mode.
        carCardView.setEditing(this.expanded);
        Car car = this.carList;
        // A position past the item list leaves the cell's content as it was.
        if (i < car.infoItems.size()) {
            CarItem carItem = (CarItem) car.infoItems.get(i);
            carCardView.getTextLabel().setText(carItem.title);
            carCardView.getTextLabel().setTextColor(AppDelegate.getInstance().appColor);
            carCardView.getDetailTextLabel().setText(carItem.description);
            carCardView.getDetailTextLabel().applyAutoSize(15.0f, false);
            carCardView.getBackgroundView().getTopImageView().setImageDrawable(carItem.image);
            // let the container grow with the grid's content
            if (this.contentLayout4.getHeight() < this.gridController.recyclerView.computeVerticalScrollRange()) {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(this.contentLayout2);
                // The container takes the grid's full scroll range; the check above means it only
                // grows.
                constraintSet.constrainHeight(this.contentLayout4.getId(), this.gridController.recyclerView.computeVerticalScrollRange());
                constraintSet.applyTo(this.contentLayout2);
            }
        }
    }
}
