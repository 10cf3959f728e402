/*
 * Panel that ignores touch, hides its switch button once activated, and opens SwitchStatusPage
 * with an up-down transition when its switch animation starts.
 */
package app.switches;

import android.content.Context;

import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.TransitionType;

import app.player.ExpandablePanel;

public final class SwitchStatusMenuItem extends ExpandablePanel
{
    public SwitchStatusMenuItem( Context context )
    {
        super( context );
    }

    /**
     * Empty override, so no touch handling is turned on for this panel.
     */
    @Override
    public final void enableTouch()
    {
    }

    @Override
    public final void buildLayout()
    {
        super.buildLayout();

        this.setHideSwitchButtonOnActivation( true );
    }

    @Override
    public final void onSwitchAnimationStart()
    {
        AppDelegate.getInstance().runWithTransition( new SwitchStatusPage(), TransitionType.UP_DOWN, null );
    }
}
