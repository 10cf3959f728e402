/*
 * A Runnable that chains an ExpandablePanel's open or close animation to what follows, chosen by
 * mode. Mode 0 opens the panel to 1.0 and passes a mode 2 instance as the completion. Mode 1
 * closes it to 0.0 and passes a mode 3 instance. Mode 2 vibrates, collapses the delegate fragment
 * if it is expanded, then runs onComplete. Any other mode clears the fragment's highlight and
 * refreshes its list before running onComplete. When animated, modes 0, 1 and 3 do nothing if the
 * panel's viewState no longer matches the expected state.
 */
package app.player;

import android.os.Handler;

import com.privobex.bridge.app.AppDelegate;

import activesound.DispatchRunnable;
import app.bridge.config.ProfileListFragment;
import app.recycler.swipe.ActionSwipeAdapter;
import app.recycler.swipe.SwipeAdapter;

import java.util.List;

public final class ViewStateTransition implements Runnable {
    public final int mode;

    public final ExpandablePanel target;
    public final boolean animated;

    public final Runnable onComplete;

    public ViewStateTransition(ExpandablePanel target, boolean animated, Runnable onComplete, int mode) {
        this.mode = mode;

        this.target = target;
        this.animated = animated;
        this.onComplete = onComplete;
    }

    public void run() {
        // Holds only the closed constant that modes 1 and 3 compare against.
        ViewState viewState = ViewState.ViewStateClose;

        int mode = this.mode;

        Runnable onComplete = this.onComplete;
        boolean animated = this.animated;

        ExpandablePanel expandablePanel = this.target;

        switch (mode) {
            case 0: {
                if (animated) {
                    // A stale open request (the panel has since left the open state) is dropped,
                    // so it cannot reopen a closing panel.
                    if (expandablePanel.viewState != ViewState.ViewStateOpen) {
                        // Abort animation end callback.
                        return;
                    }
                }

                if (animated) {
                    AppDelegate.getInstance().vibrate(6);
                }

                // The continuation keeps the same `animated` flag and onComplete, so mode 2 still
                // runs the caller's callback.
                expandablePanel.animateOpen(1.0f, animated,
                        new ViewStateTransition(expandablePanel, animated, onComplete, 2));
                break;
            }
            case 1: {
                if (animated) {
                    if (expandablePanel.viewState != viewState) {
                        // Abort animation end callback.
                        return;
                    }
                }

                expandablePanel.animateClose(0.0f, animated,
                        new ViewStateTransition(expandablePanel, animated, onComplete, 3));
                break;
            }
            case 2: {
                if (animated) {
                    AppDelegate.getInstance().vibrate(6);
                }

                PanelDelegate panelDelegate = expandablePanel.delegate;

                if (panelDelegate != null) {
                    // The cast assumes the delegate is a ProfileListFragment; any other delegate
                    // throws ClassCastException.
                    ProfileListFragment computerListFragment =
                            ((ProfileListFragment) panelDelegate);

                    if (computerListFragment.expanded) {
                        computerListFragment.setExpanded(false, true);
                    }
                }

                if (onComplete != null) {
                    onComplete.run();
                }
                break;
            }
            default: {
                // Without animation this always proceeds. With animation it proceeds only if the
                // panel is still closed.
                if (!animated || expandablePanel.viewState == viewState) {
                    PanelDelegate delegate = expandablePanel.delegate;

                    if (delegate != null) {
                        ProfileListFragment computerListFragment =
                                ((ProfileListFragment) delegate);
                        computerListFragment.highlightItem(null, true);

                        SwipeAdapter computerListAdapter =
                                computerListFragment.adapter;
                        if (computerListAdapter != null) {
                            List<?> existingViews =
                                    computerListAdapter.getChildViews();

                            int count = existingViews.size();

                            // If the adapter has no child views, nothing is refreshed, but
                            // onComplete still runs.
                            if (count != 0) {
                                // Refresh items count.
                                if (computerListFragment.profileManager.profiles.size() > count) {
                                    ActionSwipeAdapter computerListSwipeAdapter =
                                            computerListFragment.adapter;

                                    ActionSwipeAdapter computerListStore =
                                            computerListSwipeAdapter;
                                    computerListStore.notifyItemInserted(count);

                                    computerListStore.notifyItemRangeChanged(count,
                                            computerListSwipeAdapter.getItemCount() - count);

                                    computerListFragment.updateListHeight();

                                    // new Handler() binds to the calling thread's Looper, so the
                                    // follow-up runs on that thread after 100 ms.
                                    new Handler().postDelayed(new DispatchRunnable(10, computerListFragment), 100L);
                                } else {
                                    // Otherwise only the selected item is refreshed, at its index
                                    // among the child views; indexOf gives -1 if the item is
                                    // absent.
                                    computerListFragment.updateItemContent(
                                            computerListFragment.selectedItem, computerListFragment.adapter
                                                    .getChildViews().indexOf(computerListFragment.selectedItem),
                                            true);

                                    computerListFragment.setSelectedItem(computerListFragment.selectedItem,
                                            true);
                                }
                            }
                        }
                    }

                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
                break;
            }
        }
    }
}
