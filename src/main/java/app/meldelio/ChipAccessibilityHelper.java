/*
 * Answers accessibility queries and actions for a chip's virtual child views by forwarding them to
 * a ChipAccessibilityDelegate, which holds the host view, the chip, the accessibility manager and
 * the two focused virtual ids. Focus lookups read those ids and build node info through the
 * delegate. Actions either go to the host view, change the delegate's focus ids and send the
 * matching events, or click the chip. Integer.MIN_VALUE is the "no virtual view" value in both
 * focus ids.
 */
package app.meldelio;

import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.o;

import com.google.android.material.chip.Chip;

import viewsupport.ViewStateCache;

import accessibility.AccessibilityNodeWrapper;

import chiphelper.ChipAccessibilityDelegate;

import java.util.WeakHashMap;

public final class ChipAccessibilityHelper extends o
{
    public final ChipAccessibilityDelegate host;

    public ChipAccessibilityHelper( ChipAccessibilityDelegate chipAccessibilityDelegate )
    {
        this.host = chipAccessibilityDelegate;
    }

    @Override
    public final AccessibilityNodeWrapper b( int id )
    {
        final ChipAccessibilityDelegate chipAccessibilityDelegate = this.host;

        // A focus type of 2 is AccessibilityNodeInfo.FOCUS_ACCESSIBILITY and picks the
        // accessibility-focused id; any other value, such as FOCUS_INPUT (1), picks the
        // keyboard-focused id.
        int accessibilityFocusedVirtualViewId = id == 2 ? chipAccessibilityDelegate.accessibilityFocusedVirtualViewId : chipAccessibilityDelegate.keyboardFocusedVirtualViewId;

        if ( accessibilityFocusedVirtualViewId == Integer.MIN_VALUE )
        {
            return null;
        }
        else
        {
            return this.a( accessibilityFocusedVirtualViewId );
        }
    }

    @Override
    public final AccessibilityNodeWrapper a( int virtualViewId )
    {
        // AccessibilityNodeInfo.obtain copies the delegate's node info, so the returned wrapper
        // holds its own instance.
        final AccessibilityNodeInfo nodeInfo = AccessibilityNodeInfo.obtain( this.host.createNodeInfo( virtualViewId ).info );
        return new AccessibilityNodeWrapper( nodeInfo );
    }

    @Override
    public final boolean e( int virtualViewId, int action, Bundle arguments )
    {
        final ChipAccessibilityDelegate chipAccessibilityDelegate = this.host;

        final View hostView = chipAccessibilityDelegate.hostView;

        // Virtual id -1 stands for the host view itself, so the action goes straight to the real
        // view rather than to a virtual child.
        if ( virtualViewId == -1 )
        {
            WeakHashMap weakHashMap = ViewStateCache.cache;
            return hostView.performAccessibilityAction( action, arguments );
        }
        else
        {
            // Stays false unless a branch below handles the action; any action not matched here
            // returns it unchanged.
            boolean handled = false;

            if ( action == 1 )
            {
                // ACTION_FOCUS
                return chipAccessibilityDelegate.requestKeyboardFocus( virtualViewId );
            }
            else if ( action == 2 )
            {
                // ACTION_CLEAR_FOCUS
                return chipAccessibilityDelegate.clearKeyboardFocus( virtualViewId );
            }
            else if ( action != 64 )
            {
                if ( action != 128 )
                {
                    if ( action == 16 )
                    {
                        // ACTION_CLICK
                        final Chip chip = chipAccessibilityDelegate.chip;
                        // Virtual view 0 delegates to the chip's own performClick, and that result
                        // is returned as is.
                        if ( virtualViewId == 0 )
                        {
                            return chip.performClick();
                        }
                        // For virtual view 1 the click sound always plays, but the action counts
                        // as handled only when the chip has a listener to call; with none, false
                        // is returned after the sound.
                        if ( virtualViewId == 1 )
                        {
                            chip.playSoundEffect( SoundEffectConstants.CLICK );
                            View.OnClickListener listener = chip.n;
                            if ( listener != null )
                            {
                                listener.onClick( chip );
                                handled = true;
                            }

                            if ( chip.y )
                            {
                                chip.x.sendAccessibilityEvent( 1, 1 );
                            }
                        }
                    }
                    return handled;
                }
                else
                {
                    // ACTION_CLEAR_ACCESSIBILITY_FOCUS
                    if ( chipAccessibilityDelegate.accessibilityFocusedVirtualViewId == virtualViewId )
                    {
                        // Clearing applies only when this virtual view holds accessibility focus;
                        // invalidate redraws the host so the change shows, and 65536 is
                        // TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED.
                        chipAccessibilityDelegate.accessibilityFocusedVirtualViewId = Integer.MIN_VALUE;
                        hostView.invalidate();
                        chipAccessibilityDelegate.sendAccessibilityEvent( virtualViewId, 65536 );
                        return true;
                    }
                    else
                    {
                        return handled;
                    }
                }
            }
            else
            {
                // ACTION_ACCESSIBILITY_FOCUS
                final AccessibilityManager mAccessibilityManager = chipAccessibilityDelegate.accessibilityManager;

                // Accessibility focus is granted only while accessibility and touch exploration
                // are both on; otherwise the action fails.
                if ( mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled() )
                {
                    int hoveredVirtualViewId = chipAccessibilityDelegate.accessibilityFocusedVirtualViewId;

                    // Requesting focus for the view that already has it returns false without
                    // sending events.
                    if ( hoveredVirtualViewId != virtualViewId )
                    {
                        // The previous holder is cleared and announced with 65536 before the new
                        // one is set and announced with 32768, TYPE_VIEW_ACCESSIBILITY_FOCUSED, so
                        // at most one virtual view holds accessibility focus. Example: with focus
                        // on 0, a request for 1 sends "cleared" for 0, then "focused" for 1.
                        if ( hoveredVirtualViewId != Integer.MIN_VALUE )
                        {
                            chipAccessibilityDelegate.accessibilityFocusedVirtualViewId = Integer.MIN_VALUE;
                            chipAccessibilityDelegate.hostView.invalidate();
                            chipAccessibilityDelegate.sendAccessibilityEvent( hoveredVirtualViewId, 65536 );
                        }
                        chipAccessibilityDelegate.accessibilityFocusedVirtualViewId = virtualViewId;
                        hostView.invalidate();
                        chipAccessibilityDelegate.sendAccessibilityEvent( virtualViewId, 32768 );
                        return true;
                    }
                    else
                    {
                        return handled;
                    }
                }
                else
                {
                    return false;
                }
            }
        }
    }
}
