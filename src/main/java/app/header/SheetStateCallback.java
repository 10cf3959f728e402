package app.header;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A callback for {@link BottomSheetBehavior} attached by {@link BottomSheetFragment}.
 *
 * <p>It reacts to layout of the sheet only by reading its height and the behavior's state;
 * state changes are ignored.</p>
 */
public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    
    /**
     * The parent {@link BottomSheetFragment} that holds or displays the BottomSheet.
     */
    public final BottomSheetFragment sheet;
    /**
     * The behavior this callback is registered on; onLayout reads its state from it.
     */
    public final BottomSheetBehavior behavior;
    
    /**
     * Creates a new SheetStateCallback for the given BottomSheet behavior.
     *
     * @param sheet    The parent fragment containing the BottomSheet.
     * @param behavior The {@link BottomSheetBehavior} of the sheet.
     */
    public SheetStateCallback(BottomSheetFragment sheet, BottomSheetBehavior behavior) {
        this.sheet = sheet;
        this.behavior = behavior;
    }
    
    /**
     * Invoked when the BottomSheet transitions to a new state; does nothing.
     *
     * @param view     The root view of the BottomSheet.
     * @param newState The new sheet state.
     */
    @Override
    public void onStateChanged(View view, int newState) {
    }

    /**
     * Invoked while the sheet is dragged; does nothing.
     */
    @Override
    public void onSlide(View view, float slideOffset) {
    }
    
    /**
     * Reads the current height of the sheet view and whether the behavior is expanded, and
     * changes no state.
     */
    public void onLayout(View sheetView) {
        int sheetHeight = sheetView.getHeight();
        boolean isFullyExpanded = behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        int i = BottomSheetFragment.DEFAULT_STATE;
        sheet.getClass();
    }
}
