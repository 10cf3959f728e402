/*
 * Builds the dashboard screen: a background image, a header with two labels, and a reorderable
 * RecyclerView of car cards whose order is kept in SharedPreferences under "dashboardItems" as
 * comma-separated type names. onLayoutAttached creates titleView2 and listAdapter, so updateCar
 * and setExpanded can only run after it. The SwipeHost methods give the adapter its item count,
 * empty holder views and reorder handling. bindView posts a DashboardTask that fills each holder
 * with its card. A local receiver for active-car changes is registered only while the fragment is
 * resumed, and updateCar pushes the active Car to the title and to every filled holder.
 */
package app.dashboard;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.device.Car;
import androidx.constraintlayout.widget.ConstraintSet;
import app.player.AutoSizeLabel;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeHost;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;
import app.util.DimensionUtils;
import app.writer.BroadcastReceiverAdapter;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.inputlayout.ViewUtils;

public class DashboardFragment extends CustomFragment implements SwipeHost, PanelCallback {

   /**
    * 20 dp in pixels, computed once in the static block; used as the list's side margins and split
    * into half margins around each card.
    */
   public static final int ITEM_SPACING;
   /**
    * Created in onLayoutAttached and null before it.
    */
   public SwipeAdapter listAdapter;
   public Car car;
   /**
    * Registered for the "garageActiveCarChanged" action through setCarReceiverRegistered.
    */
   public final BroadcastReceiverAdapter activeCarReceiver = new BroadcastReceiverAdapter(1, this);
   /**
    * Tracks the current registration so register and unregister are never issued twice in a row.
    */
   private boolean carReceiverRegistered;
   /**
    * Card order as CarCardView instances; getItemCount returns its size, so its indices are the
    * adapter positions.
    */
   public ArrayList items;

   public ConstraintLayout topContainer;
   public ConstraintLayout listContainer;
   /**
    * The car title label; onResume also treats it as the sign that the layout has been built.
    */
   public AutoSizeLabel titleView2;

   @Override
   public void onResume() {
      super.onResume();
      // Re-registers after a pause once the layout has been built.
      if (this.titleView2 != null) {
         this.setCarReceiverRegistered(true);
         // Refreshes the car, because changes made while paused were not received.
         this.updateCar(CarListManager.getInstance().activeCar, false);
      }
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Stops broadcasts from reaching the fragment while it is paused.
      this.setCarReceiverRegistered(false);
   }

   @Override
   public final void onLayoutAttached(ConstraintLayout view) {
      ImageView topImage = this.headerView.getTopImageView();
      topImage.setImageDrawable(null);
      // Null on the first run, when nothing has been saved yet.
      String savedItems = AppDelegate.sharedPreferences.getString("dashboardItems", null);
      ArrayList cards = new ArrayList();
      // First run: the default order is products, scenes, shortcuts, written back by saveItems,
      // which also sets items.
      if (savedItems == null) {
         cards.add(new ProductsCard(requireContext()));
         cards.add(new ScenesCard(requireContext()));
         cards.add(new ShortcutsCard(requireContext()));
         this.saveItems(cards);
      } else {
         // For example "scene,product" yields a ScenesCard and then a ProductsCard; an empty
         // string splits into one empty name, which is skipped, leaving no cards.
         String[] names = savedItems.split(",");

         for (int i = 0; i < names.length; ++i) {
            CarCardView card;
            switch (names[i]) {
               case "shortcut":
                  card = new ShortcutsCard(requireContext());
                  break;
               case "product":
                  card = new ProductsCard(requireContext());
                  break;
               case "scene":
                  card = new ScenesCard(requireContext());
                  break;
               default:
                  // Unknown names are dropped here, and the next saveItems removes them from the
                  // stored string.
                  continue;
            }
            cards.add(card);
         }

         this.items = new ArrayList(cards);
      }

      Context cx2 = this.requireContext();
      ImageView bg = new ImageView(cx2);
      bg.setId(View.generateViewId());
      bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
      bg.setImageResource(R.drawable.air_suspension_settings_background);
      // Inserted at the header's index so the image comes before the header in child order and is
      // drawn beneath it.
      this.rootLayout.addView(bg, this.rootLayout.indexOfChild(this.headerView));
      ImageView background = bg;

      // Full width, and height 0 so the height comes from the ratio set below.
      bg.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));

      ConstraintSet constraints = new ConstraintSet();
      constraints.clone(this.rootLayout);
      // ConstraintSet sides: 1 left, 2 right, 3 top, 4 bottom; 0 is the parent.
      constraints.connect(background.getId(), 3, 0, 3);
      // Height is 49% of the width; a 1080 px wide image is about 529 px tall.
      constraints.setDimensionRatio(background.getId(), "100:49");
      constraints.applyTo(this.rootLayout);

      Context cx = this.requireContext();
      ConstraintLayout topContainer = new ConstraintLayout(cx);
      topContainer.setId(View.generateViewId());
      this.topContainer = topContainer;
      this.rootLayout.addView(this.topContainer);
      // Both sizes are 0 so the width spans the 16 dp margins and the height comes from
      // constrainPercentHeight, 13% of the parent.
      this.topContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
      ConstraintSet con = new ConstraintSet();
      con.clone(this.rootLayout);
      // The top margin is AppDelegate's pendingCounter value.
      con.connect(this.topContainer.getId(), 3, 0, 3, AppDelegate.getInstance().pendingCounter);
      con.connect(this.topContainer.getId(), 1, 0, 1, DimensionUtils.dpToPx(16));
      con.connect(this.topContainer.getId(), 2, 0, 2, DimensionUtils.dpToPx(16));
      con.constrainPercentHeight(this.topContainer.getId(), 0.13F);
      con.applyTo(this.rootLayout);

      Context cx4 = this.requireContext();
      AutoSizeLabel titleview = new AutoSizeLabel(cx4, this.getString(R.string.Dashboard), Color.LTGRAY,
            R.font.montserrat_light, 24.0F, 0);
      titleview.setId(View.generateViewId());
      this.topContainer.addView(titleview);
      titleview.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
      Context cx3 = this.requireContext();
      AutoSizeLabel titleView2Label = new AutoSizeLabel(cx3, "Unleash your Beast", Color.BLACK,
            R.font.montserrat_regular, 28.0F, 0);
      this.titleView2 = titleView2Label;
      titleView2Label.setId(View.generateViewId());
      this.topContainer.addView(this.titleView2);
      titleView2Label.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
      con = new ConstraintSet();
      con.clone(this.topContainer);
      con.connect(titleview.getId(), 3, 0, 3);
      con.connect(titleview.getId(), 1, 0, 1);
      con.connect(titleview.getId(), 4, 0, 4);
      // Both labels span the container's height; bias 0.4 sets the "Dashboard" title slightly
      // above centre, and bias 1.0 pins the car title to the bottom.
      con.setVerticalBias(titleview.getId(), 0.4F);
      con.connect(this.titleView2.getId(), 3, 0, 3);
      con.connect(this.titleView2.getId(), 1, 0, 1);
      con.connect(this.titleView2.getId(), 4, 0, 4);
      con.setVerticalBias(this.titleView2.getId(), 1.0F);
      con.applyTo(this.topContainer);
      // Registers now that titleView2 exists; the flag makes the same call from onResume a no-op.
      this.setCarReceiverRegistered(true);
      Context cx5 = this.requireContext();
      ConstraintLayout newContainer = new ConstraintLayout(cx5);
      newContainer.setId(View.generateViewId());
      newContainer.setBackgroundColor(Color.TRANSPARENT);
      this.listContainer = newContainer;
      this.rootLayout.addView(this.listContainer);
      this.listContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

      ConstraintSet con2 = new ConstraintSet();
      con2.clone(this.rootLayout);
      // The list starts below the header, reaches the parent's bottom and is inset ITEM_SPACING on
      // each side.
      con2.connect(this.listContainer.getId(), 3, this.topContainer.getId(), 4);
      con2.connect(this.listContainer.getId(), 1, 0, 1, ITEM_SPACING);
      con2.connect(this.listContainer.getId(), 4, 0, 4);
      con2.connect(this.listContainer.getId(), 2, 0, 2, ITEM_SPACING);
      con2.applyTo(this.rootLayout);
      this.requireContext();
      RecyclerView recyclerview = new RecyclerView(this.requireContext(), null);
      SwipeAdapter swipeAdapter = new SwipeAdapter(recyclerview, this);
      this.listAdapter = swipeAdapter;
      this.listContainer.addView(this.listAdapter.recyclerView);
      ViewUtils.createCenteredConstraints(this.listAdapter.recyclerView, 0, true);
      this.listAdapter.recyclerView.setNestedScrollingEnabled(false);
      // First fill of the title; holders filled later take the car from the car field instead.
      this.updateCar(CarListManager.getInstance().activeCar, false);
   }

   /**
    * Title priority is the custom title, then the make, then a "no car" string. Only holders whose
    * first child is already a CarCardView are updated; cards placed afterwards by DashboardTask
    * read the car field set here.
    */
   public final void updateCar(Car carProfile, boolean animated) {
      this.car = carProfile;
      TextView titleLabel = this.titleView2;
      String title;
      if (carProfile != null) {
         // An empty custom title falls back to the make.
         if (!carProfile.customTitle.isEmpty()) {
            title = carProfile.customTitle;
         } else {
            title = carProfile.make;
         }
      } else {
         title = getString(R.string.there_is_no_car_in_your_garage);
      }

      titleLabel.setText(title);

      for (int i = 0; i < this.listAdapter.getChildViews().size(); ++i) {
         ConstraintLayout cardHolder = (ConstraintLayout) this.listAdapter.getChildViews().get(i);

         if (cardHolder.getChildCount() > 0 && cardHolder.getChildAt(0) instanceof CarCardView) {
            ((CarCardView) cardHolder.getChildAt(0)).setCar(carProfile, animated);
         }
      }

   }

   // Stores the card order as a comma-separated list of card types
   public final void saveItems(ArrayList cards) {
      // Replaces items before writing. For example [ProductsCard, ScenesCard] becomes
      // "product,scene"; a card of any other type adds no name but still gets a comma, and the
      // empty name is skipped on load.
      this.items = cards;
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < cards.size(); index++) {

         CarCardView card = (CarCardView) cards.get(index);

         if (card instanceof ProductsCard) {
            builder.append("product");
         } else if (card instanceof ScenesCard) {
            builder.append("scene");
         } else if (card instanceof ShortcutsCard) {
            builder.append("shortcut");
         }

         if (index < cards.size() - 1) {
            builder.append(",");
         }
      }
      SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
      // apply() writes to disk asynchronously.
      editor.putString("dashboardItems", builder.toString()).apply();
   }

   public final void setCarReceiverRegistered(boolean registered) {
      BroadcastReceiverAdapter receiver = this.activeCarReceiver;
      // The early return makes repeated calls with the same value harmless.
      if (registered == this.carReceiverRegistered) {
         return;
      }
      this.carReceiverRegistered = registered;

      if (registered) {
         LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(receiver, new IntentFilter("garageActiveCarChanged"));
      } else {
         LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(receiver);
      }

   }

   static {
      ITEM_SPACING = DimensionUtils.dpToPx(20);
   }

   @Override
   public final int getPanelState(ActionItemView panel) {
      return 16;
   }

   @Override
   public final Point getSize() {
      // Holder size in pixels used by createView; the DashboardTask posted from bindView later
      // sets the real item width and height.
      return new Point(700, 300);
   }

   @Override
   public final int getInitialFlags() {
      return 2;
   }

   @Override
   public final Object createView() {
      // Each holder starts empty; DashboardTask adds the card into it.
      ConstraintLayout cardHolder = new ConstraintLayout(this.requireContext());
      cardHolder.setLayoutParams(new ConstraintLayout.LayoutParams(this.getSize().x, this.getSize().y));

      return cardHolder;
   }

   @Override
   public final int getItemCount() {
      // items is set on both load paths in onLayoutAttached, so this needs the layout to be built.
      return this.items.size();
   }

   @Override
   public final void bindView(int index, View view) {
      ConstraintLayout carCardHolder = (ConstraintLayout) view;
      carCardHolder.clearAnimation();
      AppDelegate app = AppDelegate.getInstance();
      Point position = app.getAvailableSize(true);
      // Width is the list container's width and height is 20% of the available height; with 2000
      // px available, each card is 400 px tall before DashboardTask applies its size class.
      Point cardSize = new Point(this.listContainer.getWidth(), (int) ((float) position.y * 0.2f));
      // Posted so the card is placed after the current bind pass, once the holder can be found in
      // the RecyclerView.
      carCardHolder.post(new DashboardTask(this, carCardHolder, index, cardSize));
   }

   @Override
   public final void scrollTo(int from, int to) {
      // Equal positions change nothing. For example items [A, B, C] moved from 0 to 2 become [B,
      // C, A], which is then persisted.
      if (from != to) {
         ArrayList reordered = new ArrayList(this.items);
         CarCardView moved = (CarCardView) reordered.get(from);
         reordered.remove(from);
         reordered.add(to, moved);
         this.saveItems(reordered);
      }
   }

   @Override
   public final void setExpanded(boolean z, boolean z2) {
      super.setExpanded(z, z2);
      // Passes the edit-mode change to every filled holder; empty holders are skipped and pick up
      // the state from expanded when DashboardTask fills them.
      for (Object child : this.listAdapter.getChildViews()) {
         ViewGroup viewGroup = (ConstraintLayout) child;
         if (viewGroup.getChildCount() != 0) {
            ((CarCardView) viewGroup.getChildAt(0)).updateEditMode(z, z2);
         }
      }
   }

   @Override
   public final void onPanelCollapsed(ActionItemView actionItemView) {
   }

   @Override
   public final void onPanelDismissed() {
   }

   @Override
   public final void onPanelAnchored(ActionItemView actionItemView) {
   }

   @Override
   public final void onPanelExpanded(ActionItemView actionItemView) {
   }

   @Override
   public final void onPanelOpened(ActionItemView actionItemView) {
   }

   @Override
   public final void onPanelStateChanged(ActionItemView actionItemView, boolean z) {
   }

   @Override
   public final void onPanelDragged(ActionItemView actionItemView) {
      // Finds the dragged panel's holder by its parent view; -1 means the parent is not one of the
      // adapter's holders, and nothing happens.
      int indexOf = this.listAdapter.getChildViews().indexOf((ConstraintLayout) actionItemView.getParent());
      if (indexOf != -1) {
         SwipeAdapter swipeAdapter = this.listAdapter;
         // Starts a drag on the matching view holder.
         swipeAdapter.touchHelper.startDrag((RecyclerView.ViewHolder) swipeAdapter.getChildHolders().get(indexOf));
      }
   }
}
