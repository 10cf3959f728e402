/*
 * Lets a back press on the main page close its open option mode instead of leaving the page, and
 * lets a tap on the status indicator reset it. It reads the wrapped fragment's transition flag,
 * visibility and optionMode on every call.
 */
package app.header;

import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.BackPressListener;
import app.player.PageDelegate;
import app.player.IndicatorState;

public final class BackPressHandler implements BackPressListener, PageDelegate
{
    public final MainPageFragment fragment;

    public BackPressHandler(MainPageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleBack()
    {
        final MainPageFragment fragment = this.fragment;
        // Back is consumed only when all four checks pass: no transition is running, the fragment
        // is visible, it is the delegate's current fragment, and optionMode is positive. The
        // session is then reset and true returned. Otherwise false leaves the press to other
        // handling.
        if(!fragment.transitioning && fragment.isVisible() && AppDelegate.getInstance().getCurrentFragment().equals(fragment) && fragment.optionMode > 0)
        {
            fragment.resetSession();
            return true;
        }
        return false;
    }

    /**
     * A tap on the wizard's finished or failed indicator dismisses it, uncovering the step.
     */
    @Override
    public final void indicatorTapped()
    {
        fragment.statusIndicator.applyState(IndicatorState.INIT, true, null);
    }
}
