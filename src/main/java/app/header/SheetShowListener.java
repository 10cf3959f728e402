/*
 * When the sheet's dialog is shown, finds the Material bottom-sheet container inside it and stores
 * that container's BottomSheetBehavior in the fragment's behavior field. That field stays unset
 * until the dialog has been shown.
 */
package app.header;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.privobex.bridge.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SheetShowListener implements DialogInterface.OnShowListener {
    
    public final BottomSheetFragment sheet;
    
    public SheetShowListener(BottomSheetFragment sheet) {
        this.sheet = sheet;
    }
    
    @Override
    public void onShow(DialogInterface dialog) {
        int i = BottomSheetFragment.DEFAULT_STATE;
        BottomSheetFragment sheetFragment = sheet;
        sheetFragment.getClass();
        FrameLayout frameLayout = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        // If the dialog has no view with this id, the lookup returns null and the fragment's
        // behavior field is left unchanged.
        if (frameLayout != null) {
            sheetFragment.behavior = BottomSheetBehavior.from(frameLayout);
        }
    }
}
