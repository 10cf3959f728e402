/*
 * Routes a click to one of three actions chosen by the integer given at construction. Codes 0 and
 * 1 read a switch, store its state in the shared app settings, save them and vibrate when the
 * switch ends up checked. Any other code passes the view to the target editor's selectSetting.
 */
package app.bridge.ui;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.privobex.bridge.app.AppDelegate;

import app.bridge.config.ProfileEditor;
import app.bridge.config.RangeSliderView;
import app.bluetooth.LocaleSettings;

public final class ClickDispatcher implements View.OnClickListener
{
    public final View view;
    public final Object target;
    /**
     * Chooses the onClick branch: 0 and 1 are the switch handlers, and every other value goes to
     * the editor branch.
     */
    public final int HASH;

    @Override
    public final void onClick(View v) {
        switch (HASH)
        {
            case 0: {
                // The view must be a SwitchCompat here, or the cast throws.
                CompoundButton button = (SwitchCompat) view;
                LocaleSettings settings = AppDelegate.getInstance().settings;
                // the first switch stores the inverted state
                settings.vibrationOff = !button.isChecked();
                // The setting is saved before vibrate(6), which runs only when the switch ends
                // up checked.
                settings.saveSettings();
                if (button.isChecked())
                    AppDelegate.getInstance().vibrate(6);
                break;
            }
            case 1: {
                CompoundButton button = (SwitchCompat) view;
                LocaleSettings settings = AppDelegate.getInstance().settings;
                // Unlike case 0, the checked state is stored as is, not inverted.
                settings.unit = button.isChecked();
                settings.saveSettings();
                if (button.isChecked())
                    AppDelegate.getInstance().vibrate(6);
                break;
            }
            // Needs target to be a ProfileEditor and view to be a RangeSliderView, or a cast
            // throws.
            default: ((ProfileEditor) target).selectSetting((RangeSliderView) view, true, null);                   break;
        }
    }

    public ClickDispatcher(Object target, View view, int qx)
    {
        super();
        this.HASH = qx;
        this.target = target;
        this.view = view;
    }
}
