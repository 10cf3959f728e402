package app.dialog;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.TransitionType;
import app.header.BottomSheetFragment;

/**
 * The app's information sheet: a bottom sheet with the info animation, a title and a text. The
 * static show methods open it over the current screen.
 */
public final class InfoDialog extends BottomSheetFragment {

    public InfoDialog(String title, int animationRes, String text) {
        super(title, animationRes, text);
    }

    /** Shows text under the title "Info". */
    public static void show(String text) {
        show(AppDelegate.getInstance().mainActivity.getResources().getString(R.string.Info), text);
    }

    public static void show(String title, String text) {
        AppDelegate.getInstance().runWithTransition(new InfoDialog(title, R.raw.info, text), TransitionType.UP_DOWN, null);
    }
}
