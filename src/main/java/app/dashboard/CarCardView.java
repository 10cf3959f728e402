/*
 * Lays out a dashboard card as a gray heading label above a horizontal swipe list, and fills that
 * list from a list of ready-made views. initLabels builds the label, and initViews pins a
 * ConstraintLayout below it to hold the RecyclerView, passing the card itself to the adapter as
 * its SwipeHost. Subclasses fill items after setCar resets it, then call updateLabelConstraints
 * and notify the adapter. bindView moves each stored view into a reused holder, while
 * getItemSpacing and getSize work out spacing and item width from the item count.
 */
package app.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.r_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.device.Car;
import app.cards.ProductProfileCell;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeHost;
import app.sheet.ActionItemView;
import app.util.DimensionUtils;

import com.privobex.bridge.R;

import java.util.ArrayList;


public abstract class CarCardView extends ActionItemView implements SwipeHost {

   /**
    * Container below the label; it fills the rest of the content area and holds only the
    * RecyclerView.
    */
   public ConstraintLayout collectionView;
   public SwipeAdapter adapter;
   public LayoutSize layoutType;
   public Car car;
   /**
    * The views shown in the list, one per position; it stays null until setCar or setItems runs,
    * and setCar replaces it with an empty list.
    */
   public ArrayList<View> items;
   public AutoSizeLabel textLabel;

   public CarCardView(Context context) {
      super(context);
   }

   public CarCardView(Context context, int variant) {
      super(context, null, true);
   }

   @Override
   public void initViews() {
      super.initViews();
      ((GradientDrawable) getHolderView().getBackground()).setStroke(0, 0);
      setAnimationDisabled(true);

      ConstraintSet constraintSetBuilder;

      collectionView = new ConstraintLayout(getContext());
      collectionView.setId(View.generateViewId());
      collectionView.setBackgroundColor(0);
      // Added before the clone so the cloned ConstraintSet contains the new id and the connections
      // below can apply to it.
      getContentView().addView(collectionView);
      // Zero width and height mean match-constraint, so the size comes only from the four
      // connections that follow.
      collectionView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
      constraintSetBuilder = new ConstraintSet();
      constraintSetBuilder.clone(getContentView());
      // textLabel must already exist (built by initLabels), because its id anchors the top of the
      // collection 8dp below the label.
      constraintSetBuilder.connect(collectionView.getId(), ConstraintSet.TOP, textLabel.getId(), ConstraintSet.BOTTOM, DimensionUtils.dpToPx(8));
      constraintSetBuilder.connect(collectionView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
      constraintSetBuilder.connect(collectionView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
      constraintSetBuilder.connect(collectionView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
      constraintSetBuilder.applyTo(getContentView());
      // Add recycler view
      RecyclerView recyclerView = new RecyclerView(getContext(), null);
      // Horizontal, non-reversed layout, with the card itself handed over as SwipeHost.
      adapter = new SwipeAdapter(recyclerView, new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), this);
      collectionView.addView(adapter.recyclerView);
      ViewUtils.createCenteredConstraints(adapter.recyclerView, 0, true);
      // Keeps the horizontal list out of nested scrolling with any scrolling parent.
      adapter.recyclerView.setNestedScrollingEnabled(false);
   }

   @Override
   public void scrollTo(int position, int animate) {

   }

   @Override
   public int getItemCount() {
      return items.size();
   }
   
   @Override
   public void bindView(int position, View view) {
      // The cast holds because createView builds every holder as a ConstraintLayout.
      ConstraintLayout itemView = (ConstraintLayout) view;
      itemView.clearAnimation();
      // Holders are reused, so the previous position's view is cleared before the new one goes in.
      itemView.removeAllViews();
      int spacing = getItemSpacing();
      // Add and size the item view
      View productCell = items.get(position);
      // A view can have only one parent, and a stored item may still sit in another holder from an
      // earlier bind, so it is detached first.
      if (productCell.getParent() != null) {
         ((ViewGroup)productCell.getParent()).removeView(productCell);
      }
      itemView.addView(productCell);
      // MATCH_PARENT in both directions, with the right margin leaving the gap to the next item.
      ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(-1, -1);
      params.rightMargin = spacing;
      productCell.setLayoutParams(params);
      // Posts a Runnable to the holder's message queue, so it runs after this bind returns.
      itemView.post(new r_2(this, 8, itemView));
   }

   @Override
   public void updateEditMode(boolean isVoited, boolean animated) {
      super.updateEditMode(isVoited, animated);
      if (adapter != null) {
         // Suppressing layout freezes the list so it does not scroll or lay out again while
         // locked.
         adapter.recyclerView.suppressLayout(isVoited);
      }
      if (collectionView != null) {
         collectionView.setEnabled(!isVoited);
      }
      if (getItems() != null) {
         for (View view : getItems()) {
            view.setEnabled(!isVoited);
            // A product cell whose back view is showing (visibility 0 is VISIBLE) is told to
            // finish its drag, passing itself.
            if (view instanceof ProductProfileCell) {
               ProductProfileCell toggleViewController = (ProductProfileCell) view;
               if (toggleViewController.getCustomBackView().getVisibility() == 0) {
                  toggleViewController.finishDrag(toggleViewController);
               }
            }
         }
      }
   }

   @Override
   public Object createView() {
      ConstraintLayout view = new ConstraintLayout(getContext());
      view.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
      return view;
   }

   @Override
   public Point getSize() {
      // Width splits the collection between at most two items and subtracts spacing times item
      // count, with height the collection's full height. For a 1000px collection at density 1: one
      // item gives 1000 - 0 = 1000, two give 1000/2 - 2*4 = 492, five give 1000/2 - 5*8 = 460.
      return new Point((collectionView.getWidth() / Math.min(2 , items.size())) - (items.size() * getItemSpacing()), collectionView.getHeight());
   }

   public void setCar(Car car, boolean animated) {
      // Only stores the car and empties the list; subclasses build the items and refresh the view.
      this.car = car;
      items = new ArrayList<>();
   }

   public int getItemSpacing() {
      int spacing = DimensionUtils.dpToPx(8);
      // Fewer than three items use (count - 1) * 4dp, so one item gives 0dp and two give 4dp;
      // three or more use 8dp.
      if (items.size() < 3) {
         spacing = DimensionUtils.dpToPx((items.size() - 1) * 4);
      }
      return spacing;
   }

   @Override
   public void initLabels(float initialPosition, float finalPosition) {
      // Removes any earlier label so repeated calls leave a single label in the content view.
      if (getTextLabel() != null) {
         ((ViewGroup)getTextLabel().getParent()).removeView(getTextLabel());
      }
      ConstraintSet constraintSetBuilder;
      // Create a top text label and add it to the content view
      textLabel = new AutoSizeLabel(getContext(), "", Color.GRAY, R.font.montserrat_light, 16);
      textLabel.setId(View.generateViewId());
      getContentView().addView(textLabel);
      textLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
      // Width 0 lets the left and right connections set the width, and the height wraps the text.
      textLabel.setLayoutParams(new ConstraintLayout.LayoutParams(0, -2));
      constraintSetBuilder = new ConstraintSet();
      constraintSetBuilder.clone(getContentView());
      // Target id 0 is the parent id, so the label sits 8dp from the parent's top, left and right.
      constraintSetBuilder.connect(textLabel.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, DimensionUtils.dpToPx(8));
      constraintSetBuilder.connect(textLabel.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, DimensionUtils.dpToPx(8));
      constraintSetBuilder.connect(textLabel.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, DimensionUtils.dpToPx(8));
      constraintSetBuilder.applyTo(getContentView());
   }

   public void setLayoutType(LayoutSize layoutType) {
      this.layoutType = layoutType;
   }

   public SwipeAdapter getAdapter() {
      return adapter;
   }
   
   public Car getCar() {
      return car;
   }
   
   public ArrayList<View> getItems() {
      return items;
   }

   public void setItems(ArrayList<View> items) {
      this.items = items;
   }

   @Override
   public AutoSizeLabel getTextLabel() {
      return textLabel;
   }

   public LayoutSize getLayoutType() {
      return layoutType;
   }

   public ConstraintLayout getCollectionView() {
      return collectionView;
   }

   /**
    * Call after items changes, since the result depends on whether the list is empty.
    */
   public final void updateLabelConstraints() {
      ConstraintSet constraintSetBuilder = new ConstraintSet();
      constraintSetBuilder.clone(getContentView());
      // With items, the label drops its bottom and right links and stays at the top. With no items
      // it is also pinned right and bottom, so its box spans the content area with 8dp margins.
      if (!items.isEmpty()) {
         constraintSetBuilder.clear(textLabel.getId(), ConstraintSet.BOTTOM);
         constraintSetBuilder.clear(textLabel.getId(), ConstraintSet.RIGHT);
      } else {
         constraintSetBuilder.connect(textLabel.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, DimensionUtils.dpToPx(8));
         constraintSetBuilder.connect(textLabel.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, DimensionUtils.dpToPx(8));
      }
      constraintSetBuilder.applyTo(getContentView());
   }
}
