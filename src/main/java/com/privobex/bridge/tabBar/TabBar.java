/*
 * Bottom tab bar that tracks the active tab item and, through the MainActivity behind its select
 * listener, swaps the visible tab container. Each constructor registers the bar on AppDelegate and
 * queues a DeferredLayoutTask on global layout. setActiveTabItem either resets the current screen
 * when the active tab is tapped again, or shows the container for the new tab, then moves the
 * highlight.
 */
package com.privobex.bridge.tabBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import app.ui.layout.DeferredLayoutTask;

import java.util.ArrayList;

import app.input.bridge.ContentCallbackHandler;

import app.bridge.device.GarageFragment;

import app.switches.TabSelectListener;
import app.switches.SwitchIconLabel;

public class TabBar extends ConstraintLayout {

    @Keep
    public TabBar(Context context) {
        super(context); initListener();
    }

    @Keep
    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs); initListener();
    }

    @Keep
    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); initListener();
    }

    public final void initListener() {
        // The latest TabBar built replaces any earlier one in AppDelegate.tabBar.
        AppDelegate.getInstance().tabBar = this;
        getViewTreeObserver().addOnGlobalLayoutListener(new DeferredLayoutTask(11, this));
    }

    public int activeIndex = 2;

    /**
     * Indexed by tab position; every entry must be a SwitchIconLabel, since setActiveTabItem casts
     * entries without checking.
     */
    public ArrayList tabItems;

    public TabSelectListener selectListener;

    public void setActiveTabItem(int index) {
        // An item with alpha exactly 0 counts as not selectable, and the call changes nothing.
        if (((SwitchIconLabel) tabItems.get(index)).getAlpha() == 0.f) {
            return;
        }

        if (selectListener != null) {
            // The listener must be a ContentCallbackHandler whose target is the MainActivity, or
            // these casts throw ClassCastException.
            MainActivity activity = (MainActivity) ((ContentCallbackHandler) selectListener).target;
            if (activeIndex == index) {
                // Selecting the active tab again resets its screen, except on the garage screen
                if (AppDelegate.getInstance().getCurrentFragment().getClass() != GarageFragment.class) {
                    if (AppDelegate.getInstance().getCurrentFragment() instanceof CustomFragment) {
                        ((CustomFragment) AppDelegate.getInstance().getCurrentFragment()).onTabReselected();
                    } else {
                        AppDelegate.getInstance().popToRootFragment();
                    }
                }
            } else {
                ArrayList containerIds = activity.tabIds;
                // All containers are hidden first, so only the chosen one is left visible.
                for (Integer containerId : (ArrayList<Integer>) containerIds) {
                    activity.findViewById(containerId).setVisibility(View.INVISIBLE);
                }
                // Tabs after index 2 use the container one position lower
                int containerIndex;
                if (index > 2) {
                    // For example, tab 4 shows container 3, and that container index, not the tab
                    // index, goes into currentTabIndex.
                    containerIndex = index - 1;
                } else {
                    containerIndex = index;
                }
                activity.findViewById((Integer) containerIds.get(containerIndex)).setVisibility(View.VISIBLE);
                activity.currentTabIndex = containerIndex;
                ((Fragment) activity.fragments.get(containerIndex)).onResume();
            }
        }

        ((SwitchIconLabel) tabItems.get(activeIndex)).setActive(false);
        // The old item is cleared before activeIndex is overwritten; when the same tab is
        // reselected, it is switched off and straight back on.
        activeIndex = index;

        ((SwitchIconLabel) tabItems.get(index)).setActive(true);
    }

    public void setSelectListener(TabSelectListener listener) {
        this.selectListener = listener;
    }
}
