/*
 * Shows the active car's scenes as a two-column grid of scene cards and turns card gestures into
 * edits of the car's scene list. Toggling, reordering, deleting and adding from NewSceneStep each
 * set a new list with setScenes and then call save and saveScenes. Positions in the car's scenes
 * list and in the grid's child views are used as the same index throughout. Two SceneEventReceiver
 * instances listen for local scene broadcasts from onLayoutAttached until onDestroyView.
 * onSetupViews opens NewSceneStep with this fragment as its listener.
 */
package app.command;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import java.util.ArrayList;

import app.bluetooth.TransitionType;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.header.GradientHeaderFragment;
import app.inputlayout.ViewUtils;
import app.recycler.swipe.InsetDecoration;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeHost;
import app.sheet.ActionItemView;
import app.sheet.PanelCallback;

import carlist.HeaderUpdateTask;

import androidx.constraintlayout.widget.ConstraintSet;

import app.dialog.InfoDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.res.ResourcesCompat;

public final class SceneListFragment extends GradientHeaderFragment implements SwipeHost, PanelCallback, SceneListener {
   public final SceneEventReceiver executedReceiver;
   public final SceneEventReceiver ignoredReceiver;
   /**
    * The car whose scenes are shown; NewSceneStep.onConfirm and both receivers read it too.
    */
   public final Car sceneManager;
   /**
    * Container for the grid; its height starts at half the available height, and bindCard may grow
    * it.
    */
   public ConstraintLayout layout;
   public SwipeAdapter sceneGrid;

   @Override
   public final Object createView() {
      Context context = this.requireContext();
      SceneCardView view = new SceneCardView(context, this);
      view.setId(View.generateViewId());
      ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(this.getSize().x, this.getSize().y);
      view.setLayoutParams(params);
      view.setAlpha(0.0F);
      return view;
   }

   @Override
   public final int getItemCount() {
      int count = this.sceneManager.scenes.size();
      // The empty-state label is refreshed each time the adapter asks for the count.
      updateEmptyLabel(this.layout, count == 0);
      return count;
   }

   @Override
   public final void onPanelCollapsed(ActionItemView card) {
      int index = this.sceneGrid.getChildViews().indexOf((SceneCardView)card);
      Car car = this.sceneManager;
      ButtonData button = (ButtonData)car.scenes.get(index);
      ProfileProduct product = car.findProduct(button.name);
      if (product != null && !product.isReady()) {
         ViewUtils.shake((View)card, true);
         return;
      }

      ArrayList list = new ArrayList(car.scenes);
      // The enabled flag follows the card's active state; the ButtonData changes in place, and the
      // copied list is set back so both save calls persist it.
      button.enabled = card.active;
      car.setScenes(list);
      car.save();
      car.saveScenes();
      // Rebinding redraws the card from the saved scene.
      this.bindCard((SceneCardView)card, index);
   }

   public static final int DEFAULT_MODE = 0;

   /**
    * Both receivers use the app-wide LocalBroadcastManager; a call with true must be paired with a
    * later call with false, as onLayoutAttached and onDestroyView do.
    */
   public final void registerReceivers(boolean register) {
      SceneEventReceiver ignored = this.ignoredReceiver;
      SceneEventReceiver executed = this.executedReceiver;
      if (register) {
         AppDelegate.getInstance();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(executed, new IntentFilter("sceneExecuted"));
         AppDelegate.getInstance();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).registerReceiver(ignored, new IntentFilter("sceneIgnored"));
      } else {
         AppDelegate.getInstance();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(executed);
         AppDelegate.getInstance();
         LocalBroadcastManager.getInstance(AppDelegate.appContext).unregisterReceiver(ignored);
      }
   }

   @Override
   public final void onPanelAnchored(ActionItemView card) {
   }

   @Override
   public final void onPanelDismissed() {
   }

   @Override
   public final void onPanelExpanded(ActionItemView card) {
   }

   @Override
   public final void onSetupViews() {
      AppDelegate delegate = AppDelegate.getInstance();
      // The step gets this fragment as its listener, which NewSceneStep.onConfirm casts back to
      // SceneListFragment.
      NewSceneStep step = new NewSceneStep(this);
      TransitionType transition = TransitionType.UP_DOWN;
      delegate.runWithTransition(step, transition, null);
   }

   @Override
   public final void onPanelDragged(ActionItemView card) {
      int index = this.sceneGrid.getChildViews().indexOf((SceneCardView)card);
      // Only a card still in the grid starts a drag, through the view holder at the same index.
      if (index != -1) {
         SwipeAdapter grid = this.sceneGrid;
         grid.touchHelper.startDrag((RecyclerView.ViewHolder)grid.getChildHolders().get(index));
      }
   }

   @Override
   public final void scrollTo(int from, int to) {
      // Moves one scene: [A, B, C] with from 0 and to 2 removes A, leaving [B, C], then inserts it
      // at index 2, giving [B, C, A].
      if (from != to) {
         Car car = this.sceneManager;
         ArrayList list = new ArrayList(car.scenes);
         ButtonData button = (ButtonData)list.get(from);
         list.remove(from);
         list.add(to, button);
         car.setScenes(list);
         car.save();
         car.saveScenes();
      }
   }

   @Override
   public final void onLayoutAttached(ConstraintLayout parent) {
      super.onLayoutAttached(parent);
      Point size = AppDelegate.getInstance().getAvailableSize(true);
      Context context = this.requireContext();
      this.layout = new ConstraintLayout(context);
      this.layout.setId(View.generateViewId());
      this.layout.setBackgroundColor(0);
      this.contentLayout2.addView(this.layout);
      this.layout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
      ConstraintSet constraints = new ConstraintSet();
      constraints.clone(this.contentLayout2);
      // The container's top is pulled above the spacer's bottom by 8% of the available height, and
      // each side gets a 3% margin, 30 px for a 1000 px wide area.
      constraints.connect(this.layout.getId(), 3, this.topSpacer.getId(), 4, (int) -(AppDelegate.getInstance().getAvailableSize(true).y * 0.08F));
      constraints.connect(this.layout.getId(), 1, 0, 1, (int)(size.x * 0.03F));
      constraints.connect(this.layout.getId(), 2, 0, 2, (int)(size.x * 0.03F));
      constraints.constrainHeight(this.layout.getId(), (int)(size.y * 0.5F));
      constraints.applyTo(this.contentLayout2);
      this.requireContext();
      RecyclerView recyclerView = new RecyclerView(this.requireContext(), null);
      this.requireContext();
      GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
      this.sceneGrid = new SwipeAdapter(recyclerView, layoutManager, this);
      this.layout.addView(this.sceneGrid.recyclerView);
      ViewUtils.createCenteredConstraints(this.sceneGrid.recyclerView, 0, true);
      SwipeAdapter grid = this.sceneGrid;
      // Each cell gets a 2% inset on every side, 20 px for a 1000 px width; any earlier decoration
      // is removed first so insets never stack.
      int inset = (int)(size.x * 0.02F);
      Rect insets = new Rect(inset, inset, inset, inset);
      InsetDecoration oldDecoration = grid.insetDecoration;
      RecyclerView gridView = grid.recyclerView;
      if (oldDecoration != null) {
         gridView.removeItemDecoration(oldDecoration);
      }

      InsetDecoration decoration = new InsetDecoration(insets);
      grid.insetDecoration = decoration;
      gridView.addItemDecoration(decoration);
      this.sceneGrid.recyclerView.setNestedScrollingEnabled(false);
      this.registerReceivers(true);
      this.outerLayout.bringChildToFront(this.scrollView);
   }

   @Override
   public final void onPanelOpened(ActionItemView card) {
      int index = this.sceneGrid.getChildViews().indexOf((SceneCardView)card);
      Car car = this.sceneManager;
      // Cards no longer in the grid, or beyond the scene list, are ignored.
      if (index == -1 || index >= car.scenes.size()) {
         return;
      }
      ButtonData button = (ButtonData)car.scenes.get(index);
      ProfileProduct product = car.findProduct(button.name);
      if (product != null && !product.isReady()) {
         ViewUtils.shake((View)card, true);
         return;
      }

      // The scene is removed from a copy by equality, saved, and the adapter is notified at the
      // same index.
      ArrayList list = new ArrayList(car.scenes);
      list.remove(button);
      car.setScenes(list);
      car.save();
      car.saveScenes();
      SwipeAdapter grid = this.sceneGrid;
      SwipeAdapter adapter = grid;
      adapter.notifyItemRemoved(index);
      adapter.notifyItemChanged(index);
   }

   @Override
   public final void bindView(int position, View view) {
      SceneCardView card = (SceneCardView)view;
      card.clearAnimation();
      // Cards follow the fragment's edit state on every rebind.
      card.setEditing(this.expanded);
      this.bindCard(card, position);
   }

   public final void bindCard(SceneCardView card, int position) {
      Car car = this.sceneManager;
      // Positions past the end of the list, and scenes whose product is not found, leave the card
      // unbound.
      if (position >= car.scenes.size()) {
         return;
      }

      ButtonData button = (ButtonData)car.scenes.get(position);
      ProfileProduct product = car.findProduct(button.name);
      if (product == null) {
         return;
      }

      card.getBackgroundView().setBackgroundColor(product.getColor());
      ImageView iconView = card.getIconImageView();
      Resources resources = this.getResources();
      int iconResId = product.getIconResId();
      Resources.Theme theme = AppDelegate.getInstance().getTheme();
      iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, iconResId, theme));
      card.setActive(button.enabled);
      card.getTextLabel().setText(ButtonData.getActionName(button.type, product));
      card.getDetailTextLabel().setText(ButtonData.getButtonName(button.subType, car));
      card.getBottomLabel().setText(ButtonData.getConditionText(button.value, button.subType));
      // grow the container so the whole grid fits
      if (this.layout.getHeight() < this.sceneGrid.recyclerView.computeVerticalScrollRange()) {
         ConstraintSet constraints = new ConstraintSet();
         constraints.clone(this.contentLayout2);
         constraints.constrainHeight(this.layout.getId(), this.sceneGrid.recyclerView.computeVerticalScrollRange());
         constraints.applyTo(this.contentLayout2);
      }
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      this.registerReceivers(false);
   }

   @Override
   public final int getPanelState(ActionItemView card) {
      return 19;
   }

   @Override
   public final void onPanelStateChanged(ActionItemView card, boolean reject) {
      // A rejected state change only shakes the card.
      if (reject) {
         ViewUtils.shake((View)card, true);
         return;
      }

      int index = this.sceneGrid.getChildViews().indexOf((SceneCardView)card);
      Car car = this.sceneManager;
      ButtonData button = (ButtonData)car.scenes.get(index);
      // Disabled scenes are not run; instead a dialog tells the user they can be activated in edit
      // mode.
      if (!button.enabled) {
         ViewUtils.shake((View)card, true);
         InfoDialog.show(this.getString(R.string.inactive_scene), this.getString(R.string.this_scene_is_inactive_you_can_activate_it_in_edit));
      } else {
         ProfileProduct product = car.findProduct(button.name);
         if (product != null && !product.isReady()) {
            ViewUtils.shake((View)card, true);
            return;
         }

         AppDelegate.getInstance().vibrate(6);
         // The haptic pulse fires even when no product is found, but the command is sent only to
         // an existing product.
         if (product != null) {
            product.onSceneCommand(button);
         }
      }
   }

   @Override
   public final void setExpanded(boolean expanded, boolean animated) {
      super.setExpanded(expanded, animated);

      // Each card switches edit mode together with the header.
      for (SceneCardView sceneCardView : (ArrayList<SceneCardView>) sceneGrid.getChildViews()) {
         sceneCardView.updateEditMode(expanded, animated);
      }

   }

   @Override
   public final void updateHeader(boolean expanded, boolean animated) {
      super.updateHeader(expanded, animated);
      Handler handler = new Handler();
      HeaderUpdateTask runnable = new HeaderUpdateTask(this, expanded, animated, 6);
      // The task runs 20 ms after the base header update.
      handler.postDelayed(runnable, 20L);
   }

   public SceneListFragment(Car sceneManager) {
      this.sceneManager = sceneManager;
      // Type 0 handles executed scenes; type 1 handles ignored ones, which the receiver treats as
      // its default case.
      this.executedReceiver = new SceneEventReceiver(this, 0);
      this.ignoredReceiver = new SceneEventReceiver(this, 1);
   }

   @Override
   public final Point getSize() {
      AppDelegate delegate = AppDelegate.getInstance();
      // Cards are 42% of the available width and 60% as tall as they are wide; a 1000 px width
      // gives 420 x 252.
      int width = (int)(delegate.getAvailableSize(true).x * 0.42F);
      Point size = new Point(width, (int)((float)width * 0.6F));
      return size;
   }
}
