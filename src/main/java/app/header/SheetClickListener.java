/*
 * Click listener bound to a BottomSheetFragment. Action 0 (used by the message button) calls
 * onPositiveClick, which reports the tap to the sheet's listener. Any other action (the close
 * button uses 1) dismisses the sheet, whose onDismiss then notifies the listener.
 */
package app.header;

import android.view.View;

public final class SheetClickListener implements View.OnClickListener {
    
    public final BottomSheetFragment sheet;
    public final int action;
    
    public SheetClickListener(BottomSheetFragment sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }
    
    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                int i = BottomSheetFragment.DEFAULT_STATE;
                sheet.onPositiveClick();
                break;
            default:
                int i2 = BottomSheetFragment.DEFAULT_STATE;
                sheet.dismiss();
                break;
        }
    }
}
