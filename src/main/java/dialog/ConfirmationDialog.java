package dialog;

import android.content.res.Resources;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import app.bluetooth.TransitionType;
import app.header.BottomSheetFragment;
import app.header.SheetListener;

/**
 * A bottom sheet that asks the user to confirm an action. Its Continue button reports to the
 * listener (onSheetShown) and closes the sheet.
 */
public final class ConfirmationDialog extends BottomSheetFragment {

    public ConfirmationDialog(String title, String text, String button) {
        super(title, text, button);
    }

    public static void show(String text, SheetListener listener) {
        Resources resources = AppDelegate.getInstance().mainActivity.getResources();
        ConfirmationDialog dialog = new ConfirmationDialog(resources.getString(R.string.Info), text, resources.getString(R.string.Continue));
        dialog.listener = listener;
        AppDelegate.getInstance().runWithTransition(dialog, TransitionType.UP_DOWN, null);
    }

    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        dismiss();
    }
}
