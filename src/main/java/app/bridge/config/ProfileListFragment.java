/*
 * Shows the product's profiles as a swipeable list below the gradient header and keeps the rows,
 * the active profile and the car's scenes in step with that list. The constructor creates the
 * product's editor and attaches it to the main layout. onLayoutAttached builds the container and
 * the RecyclerView adapter and registers three local broadcast receivers, which onDestroyView
 * unregisters. Moving a row (scrollTo) or removing one (setDragFlags) rewrites the profile list
 * and renumbers scene entries whose type is below 100. When the settings are a BridgeDevice or
 * smart control is active, these changes also send a packet to the car's bridge device. Scroll and
 * header changes feed updateParallax, which shifts each row's background image by its position on
 * screen.
 */
package app.bridge.config;

import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.CarListManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.TransitionType;
import app.bridge.ActionCallback;
import app.bridge.BridgeDevice;
import app.bridge.PacketCommand;
import app.bridge.device.Car;
import app.command.ButtonData;
import app.input.bridge.ContentCallbackHandler;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.ListItemView;
import app.player.PanelDelegate;
import app.powercontrol.PowerControlDialog;
import app.recycler.swipe.ActionSwipeAdapter;
import app.recycler.swipe.SwipeAdapter;
import app.recycler.swipe.SwipeItemHost;
import app.ui.status.StatusFragment;
import carlist.HeaderUpdateTask;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import app.header.GradientHeaderFragment;
import app.util.DimensionUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class ProfileListFragment extends GradientHeaderFragment implements SwipeItemHost, PanelDelegate, CellActionListener {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Every row index in this class is an index into this product's profiles list, which is
     * replaced through setProfiles after each move or removal.
     */
    public final ProfileProduct profileManager;

    public ActionSwipeAdapter adapter;

    public ConstraintLayout container;

    /**
     * The editor comes from the product, and the constructor makes this fragment its delegate.
     */
    public final ProfileEditor rowView;

    /**
     * This is the row currently drawn as active. setSelectedItem deactivates the previous row
     * before replacing it.
     */
    public ActiveItemsPanel selectedItem;

    /**
     * The three receivers use ids 0, 1 and 2. registerReceivers binds them to the switch-state,
     * active-profile and profiles notifications, in that order.
     */
    public final ObjectBroadcastReceiver switchStateReceiver = new ObjectBroadcastReceiver(this, 0);

    public final ObjectBroadcastReceiver activeProfileReceiver = new ObjectBroadcastReceiver(this, 1);

    public final ObjectBroadcastReceiver profilesReceiver = new ObjectBroadcastReceiver(this, 2);

    /**
     * This assumes an active profile is set; setSelectedItem passes the result truncated to an
     * int.
     */
    public float getActiveValue() {
        return profileManager.activeProfile.value;
    }

    @Override
    public int getItemCount() {
        return profileManager.profiles.size();
    }

    /**
     * This does nothing until both the view and the adapter exist, and it skips rows whose
     * parallax factor is 1. contentMaxHeight is half the available height. offset is the row's
     * screen y divided by that, clamped to 0..2, and bias is half of offset, clamped to 0..1. For
     * example, with an available height of 1600, a row at y 400 gets offset 0.5 and bias 0.25. A
     * row at y 2000 is clamped to offset 2 and bias 1.
     */
    public final void updateParallax() {
        if (getView() != null && adapter != null) {
            Point size = AppDelegate.getInstance().getAvailableSize(true);
            float contentMaxHeight = (float) size.y / 2;
            for (View item : (ArrayList<View>) adapter.getChildViews()) {
                if (((ActiveItemsPanel) item).getParallaxFactor() == 1) {
                    continue;
                }
                int[] location = new int[2];
                item.getLocationOnScreen(location);
                float offset = Math.min(2, Math.max(0, (float) location[1] / contentMaxHeight));
                ActiveItemsPanel panel = (ActiveItemsPanel) item;
                float bias = Math.min(1, Math.max(0, offset * 0.5f));
                // shift the parallax view inside the row according to its position on screen
                ConstraintSet builder = new ConstraintSet();
                // The row's current constraints are cloned first, so applyTo changes only the
                // image's vertical bias and keeps everything else.
                builder.clone(panel.backgroundView);
                builder.setVerticalBias(panel.backgroundImageView.getId(), bias);
                builder.applyTo(panel.backgroundView);
            }
        }
    }

    public ProfileProduct getProfileManager() {
        return this.profileManager;
    }

    @Override
    public Point getSize() {
        // h is the display height minus the status bar, navigation bar and header. For example,
        // 2000 - 80 - 120 - 400 gives h = 1400. Each row is then h/10 (140) tall while
        // adapter.needsUpdate is set, otherwise h/5 (280). The width is always 0.
        int h = AppDelegate.getDisplaySize().y - AppDelegate.getInstance().getStatusBarHeight()
                - AppDelegate.getInstance().getNavigationBarHeight() - (int) getHeaderHeight();
        return new Point(0, this.adapter.needsUpdate ? h / 10 : h / 5);
    }

    /**
     * While expanded, the tap only shakes secondCard. Positions past the end of the list are
     * ignored. Tapping the active profile re-applies the current selection. Any other profile
     * becomes the product's active profile.
     */
    @Override
    public void bindItem(int position, ListItemView view) {
        if (expanded) {
            ViewUtils.shake(secondCard, true);
            return;
        }
        if (position >= profileManager.profiles.size()) {
            return;
        }
        DeviceProfile profile = (DeviceProfile) profileManager.profiles.get(position);
        if (profile.equals(profileManager.activeProfile)) {
            AppDelegate.logDebug("try to select same profile ignored");
            setSelectedItem(selectedItem, true);
        } else {
            profileManager.setActiveProfile(profile);
            profileManager.containsProfile(profile);
        }
    }

    @Override
    public void onItemAction(ListItemView v, boolean actionTaken) {

    }

    /**
     * The old row is reset with applyActivation(0, 0) only when it differs from the new one.
     * Passing null clears the selection. The new row gets mode 1 when animated, otherwise mode 2,
     * together with the active profile's value.
     */
    public void setSelectedItem(ActiveItemsPanel panel, boolean animate) {
        if (selectedItem != null && !selectedItem.equals(panel))
            selectedItem.applyActivation(0, 0, animate);

        selectedItem = panel;
        if (panel == null) {
            return;
        }
        panel.applyActivation(animate ? 1 : 2, (int) getActiveValue(), animate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onLayoutAttached, so no receiver outlives the view.
        registerReceivers(false);
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        super.onScrollChanged(v, l, t, oldl, oldt);
        updateParallax();
    }

    @Override
    public void updateHeader(boolean animateForce, boolean animate) {
        super.updateHeader(animateForce, animate);
        // After the base update, a HeaderUpdateTask runs 20 ms later on a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new HeaderUpdateTask(this, animateForce, animate, 5), 20L);
    }

    /**
     * The editor is added to the overlay container (unless it is there already) and the overlay is
     * shown during construction, before any layout is attached.
     */
    public ProfileListFragment(ProfileProduct profileManager) {
        this.profileManager = profileManager;
        this.selectedItem = null;
        this.rowView = profileManager.createEditor();
        this.rowView.setDelegate(this);
        // A product that keeps one editor shares it among its pages: it is added once.
        if (rowView.getParent() == null)
            AppDelegate.getInstance().mainActivity.mainLayout.addView(rowView);
        AppDelegate.getInstance().mainActivity.animateOverlay(false);
    }

    public void updateDetailLabel(ActiveItemsPanel view, int position) {
        // The detail line is hidden while the list is expanded and shown otherwise.
        view.getDetailTextLabel().setAlpha(this.expanded ? 0 : 1);
    }

    @Override
    public boolean isSwipeable(int index) {
        // Only profiles marked removable can be swiped.
        DeviceProfile profile = (DeviceProfile) profileManager.profiles.get(index);
        return profile.removable;
    }

    @Override
    public ListItemView createView() {
        // Each new row gets a generated id, full width (-1 is MATCH_PARENT) and the height from
        // getSize. It starts fully transparent.
        ActiveItemsPanel v = new ActiveItemsPanel(this.requireContext());
        v.setId(View.generateViewId());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-1, this.getSize().y);
        v.setLayoutParams(lp);
        v.setAlpha(0);
        v.setDelegate(this);
        return (v);
    }

    @Override
    public void scrollTo(int source, int target) {
        // Equal positions change nothing.
        if (source == target)
            return;
        if (!profileManager.isReady()) {
            // device not ready: only reorder the rows locally
            if (target < source) {
                for (int i = target; i < source; i++) {
                    Collections.swap(adapter.getChildViews(), i, i + 1);
                }
            } else {
                for (int i = target; i > source; i--) {
                    Collections.swap(adapter.getChildViews(), i, i - 1);
                }
            }
            adapter.notifyItemMoved(target, source);
            return;
        }
        // A packet is sent only in these two cases. In every other ready case, only the local list
        // and the scenes change.
        if (profileManager.getSettings() instanceof BridgeDevice || profileManager.smartControlState == SmartControlState.ACTIVE) {
            // new profile order sent to the device: identity order with source moved to target
            byte[] indices = new byte[getProfileManager().profiles.size()];
            for (int i = 0; i < getProfileManager().profiles.size(); i++) {
                indices[i] = (byte) i;
            }
            // For example, with 4 profiles, source 1 and target 3, the packet is [0,2,3,1]. Each
            // index is cast to one byte.
            byte c = indices[source];
            if (source < target) {
                for (int i = source; i < target; i++) {
                    indices[i] = indices[i + 1];
                }
            } else {
                for (int i = source; i > target; i--) {
                    indices[i] = indices[i - 1];
                }
            }
            indices[target] = c;

            // This branch expects an active car that holds a BridgeDevice; the new order goes out
            // with the product's init state as a WRITE packet.
            Car car = CarListManager.getInstance().activeCar;
            BridgeDevice device = (BridgeDevice) car.findDeviceByClass(BridgeDevice.class);
            device.sendPacket(profileManager.getInitState(), PacketCommand.WRITE, indices);
        }

        // The copy is reordered the same way as the packet. For example, [A,B,C,D] with source 1
        // and target 3 becomes [A,C,D,B].
        ArrayList<DeviceProfile> arrayProfiles = new ArrayList<>(profileManager.profiles);
        DeviceProfile v = arrayProfiles.get(source);
        arrayProfiles.remove(source);
        arrayProfiles.add(target, v);
        profileManager.setProfiles(arrayProfiles, false);

        boolean changeDone = false;
        // Without an active car, the reordered list is kept but no scene is renumbered.
        Car car = CarListManager.getInstance().activeCar;
        if (car == null) {
            return;
        }
        // keep scene references pointing at the same profiles after the move
        ArrayList<ButtonData> actions = new ArrayList<>(car.scenes);
        // A type below 100 is treated as a profile index. The moved index becomes target, and
        // indices between the two positions shift by one toward source. For example, with source 1
        // and target 3, types 1, 2 and 3 become 3, 1 and 2, and 0 stays. changeDone is set for any
        // type below 100, even when it was left unchanged.
        for (ButtonData data : actions) {
            if (data.type < 100) {
                if (data.type == source) {
                    data.type = target;
                } else if (data.type > source && data.type <= target) {
                    data.type--;
                } else if (data.type < source && data.type >= target) {
                    data.type++;
                }
                changeDone = true;
            }
        }
        if (changeDone) {
            // The list copy is shallow, so the ButtonData objects edited above are the car's own
            // scene objects. The copy goes to a DeferredListAction with code 0 after 200 ms.
            new Handler().postDelayed(new DeferredListAction(car, actions, 0), 200);
        }
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        super.setExpanded(expanded, animate);
        adapter.setSettled(expanded, animate);
        for (View v : (ArrayList<View>) adapter.getChildViews()) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = getSize().y;
            v.setLayoutParams(lp);
            if (v instanceof ActiveItemsPanel) {
                ((ActiveItemsPanel) v).getDetailTextLabel().animate().alpha(expanded ? 0.0f : 1.0f)
                        .setDuration(animate ? 300 : 0).start();
            }
        }
    }

    @Override
    public void bindView(int position, View v) {
        ActiveItemsPanel tmpView = (ActiveItemsPanel) v;
        tmpView.resetLabels();
        updateDetailLabel(tmpView, position);
        updateItemContent(tmpView, position, false);

        DeviceProfile profile = (DeviceProfile) profileManager.profiles.get(position);
        if (profile.isSameAs(profileManager.activeProfile)) {
            setSelectedItem(tmpView, false);
        }
        updateListHeight();
    }

    public void updateItemContent(ActiveItemsPanel view, int position, boolean animate) {
        // A null view or an index past the end is ignored. Each label changes only when its text
        // differs, so rebinding unchanged content starts no fade.
        if (view == null || position >= profileManager.profiles.size())
            return;

        int animationLength = 0;
        if (animate) {
            animationLength = 300;
        }

        DeviceProfile profile = (DeviceProfile) profileManager.profiles.get(position);

        if (!view.getTextLabel().getText().toString().equals(profile.getTitle())) {
            AutoSizeLabel view1 = view.getTextLabel();
            String title = profile.getTitle();
            if (animate) {
                ViewUtils.fadeOutWithTextColor(view1, title, animationLength, null, null);
            } else
                view1.setText(title);
        }
        if (!view.getDetailTextLabel().getText().toString().equals(profile.getDescription())) {
            if (animate) {
                ViewUtils.fadeOutWithTextColor(view.getDetailTextLabel(), profile.getDescription(), animationLength, null, null);
            } else
                view.getDetailTextLabel().setText(profile.getDescription());
        }

        // The icon cross-fades only when it is non-null and its ConstantState differs from the
        // current drawable's. A null icon keeps the old image.
        Drawable resource = profile.getIcon();
        Drawable current = view.getBackgroundImageView().getDrawable();
        if (resource != null && (current == null || !Objects.equals(current.getConstantState(), resource.getConstantState())))
            ViewUtils.crossFadeDrawable(view.getBackgroundImageView(), resource, animate ? 300 : 0);
    }

    @Override
    public void onSetupViews() {
        if (profileManager.profiles.size() >= profileManager.getMaxProfileCount()) {
            StatusFragment.showErrorMessage(getResources().getString(R.string.the_maximum_number_of_profiles_has_been_reached_re));
        } else if (!profileManager.isReady()) {
        } else if (profileManager.activeProfile == null) {
            StatusFragment.showErrorMessage(getResources().getString(R.string.there_is_no_active_profile_please_select_a_profile));
        } else {
            PowerControlDialog fragment = new PowerControlDialog(getResources(), profileManager.activeProfile);
            fragment.listener = new ActionCallback(3, this);
            AppDelegate.getInstance().runWithTransition(fragment, TransitionType.UP_DOWN, null);
        }
    }

    @Override
    public void onLayoutAttached(ConstraintLayout containerView) {
        super.onLayoutAttached(containerView);

        container = new ConstraintLayout(this.requireContext());
        container.setId(View.generateViewId());
        contentLayout.addView(container);
        // LayoutParams of 0 mean "match constraints" in ConstraintLayout. The container below the
        // header spans the full width and starts at half the available height, and
        // updateListHeight may enlarge it later.
        container.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        Point size = AppDelegate.getInstance().getAvailableSize(true);
        ConstraintSet builder = new ConstraintSet();
        builder.clone(contentLayout);
        builder.connect(container.getId(), ConstraintSet.TOP, headerView.getId(), ConstraintSet.BOTTOM);
        builder.connect(container.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        builder.connect(container.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        builder.constrainHeight(container.getId(), (int) (size.y * 0.5f));
        builder.applyTo(contentLayout);

        getContext();

        // The list lives inside the container, with nested scrolling turned off and no delete
        // animation.
        RecyclerView recyclerView = new RecyclerView(this.requireContext(), null);
        adapter = new ActionSwipeAdapter(recyclerView, this);
        container.addView(adapter.recyclerView);
        ViewUtils.createCenteredConstraints(adapter.recyclerView, 0, true);
        adapter.recyclerView.setNestedScrollingEnabled(false);
        adapter.animateDelete = false;

        this.registerReceivers(true);
        this.updateParallax();
        // The main activity's content callback becomes a ContentCallbackHandler with code 11.
        AppDelegate.getInstance().mainActivity.contentCallback = new ContentCallbackHandler(11, this);
    }

    /**
     * The height only ever grows. Nothing happens while the container is at least as tall as the
     * list's scroll range. Otherwise the height is set to that range plus 40 dp.
     */
    public final void updateListHeight() {
        if (container.getHeight() >= adapter.recyclerView.computeVerticalScrollRange()) {
            return;
        }
        ConstraintSet builder = new ConstraintSet();
        builder.clone(contentLayout);
        builder.constrainHeight(container.getId(), DimensionUtils.dpToPx(40) + adapter.recyclerView.computeVerticalScrollRange());
        builder.applyTo(contentLayout);
    }

    /**
     * true registers the three receivers with the app's LocalBroadcastManager, and false
     * unregisters them. The calls must be paired, as onLayoutAttached and onDestroyView do.
     */
    public void registerReceivers(boolean flag) {
        if (flag) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(switchStateReceiver, new IntentFilter("productSwitchStateChangeNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(activeProfileReceiver, new IntentFilter("productActiveProfileChangeNotification"));
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).registerReceiver(profilesReceiver, new IntentFilter("productProfilesChangeNotification"));
        } else {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(switchStateReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(activeProfileReceiver);
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().appContext).unregisterReceiver(profilesReceiver);
        }
    }

    @Override
    public void setDragFlags(int itemPosition) {
        if (profileManager.profiles.size() < 2) {
            StatusFragment.showErrorMessage(getString(R.string.at_least_one_profile_is_required));
            return;
        }

        DeviceProfile profile = (DeviceProfile) profileManager.profiles.get(itemPosition);
        if (profile.equals(profileManager.activeProfile)) {
            StatusFragment.showErrorMessage(getString(R.string.active_profile_cannot_be_removed_select_another_pr));
            return;
        }

        if (!profileManager.isReady())
            return;
        if (profileManager.getSettings() instanceof BridgeDevice || profileManager.smartControlState == SmartControlState.ACTIVE) {
            Car car = CarListManager.getInstance().activeCar;
            BridgeDevice device = (BridgeDevice) car.findDeviceByClass(BridgeDevice.class);
            device.sendPacket(profileManager.getInitState(), PacketCommand.REMOVE, DimensionUtils.intToBytes(itemPosition, 1));
        }
        // The profile is removed from the copy by object. The adapter is then told of the removal
        // and that every later row changed.
        ArrayList<DeviceProfile> arrayProfiles = new ArrayList<>(profileManager.profiles);
        arrayProfiles.remove(profile);
        profileManager.setProfiles(arrayProfiles, false);
        adapter.notifyItemRemoved(itemPosition);
        adapter.notifyItemRangeChanged(itemPosition, adapter.getItemCount());

        Car car = CarListManager.getInstance().activeCar;
        if (car == null) {
            return;
        }
        // drop scenes of the removed profile and shift the ones after it
        ArrayList<ButtonData> actions = new ArrayList<>(car.scenes);
        boolean changeDone = false;
        // Scenes pointing at the removed index are dropped, and i steps back so the next entry is
        // not skipped. Higher indices drop by one. For example, removing index 1 turns types
        // [0,1,2,3] into [0,1,2].
        for (int i = 0; i < actions.size(); i++) {
            ButtonData data = actions.get(i);
            if (data.type < 100 && data.type >= itemPosition) {
                if (data.type == itemPosition) {
                    actions.remove(data);
                    i--;
                } else
                    data.type--;

                changeDone = true;
            }
        }
        if (changeDone) {
            // The filtered copy goes to a DeferredListAction with code 1 after 200 ms.
            new Handler().postDelayed(new DeferredListAction(car, actions, 1), 200);
        }
    }

    public final void scrollToItem(ActiveItemsPanel panel) {
        if (panel == null) {
            return;
        }
        SwipeAdapter swipeAdapter = adapter;
        // The panel's index is looked up in the adapter's child views and posted to the
        // RecyclerView's queue, so the scroll runs after pending layout work.
        int index = swipeAdapter.getChildViews().indexOf(panel);
        swipeAdapter.recyclerView.post(new androidx.activity.o(swipeAdapter, index, null, 5));
    }

    public final void highlightItem(ActiveItemsPanel panel, boolean showAll) {
        SwipeAdapter swipeAdapter = adapter;
        // This does nothing before onLayoutAttached has created the adapter.
        if (swipeAdapter == null) {
            return;
        }
        // dim every row except the given one unless all rows are shown
        for (View v : (ArrayList<View>) swipeAdapter.getChildViews()) {
            // Other rows fade to 0.3 alpha, while the given row, or every row when showAll is set,
            // returns to full opacity over 300 ms.
            v.animate().alpha(!showAll && !v.equals(panel) ? 0.3f : 1.0f).setDuration(300).start();
        }
    }
}
