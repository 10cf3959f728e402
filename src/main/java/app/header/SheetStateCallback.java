package app.header;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.sheet.SheetCallback;

/**
 * A callback for {@link BottomSheetBehavior} attached by {@link BottomSheetFragment}.
 *
 * <p>It reacts to layout of the sheet only by reading its height and the behavior's state;
 * state changes are ignored.</p>
 */
public final class SheetStateCallback extends SheetCallback {
    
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
     * Runs on each layout of the sheet view. It reads the current height and the behavior's f
     * field and changes no state.
     */
    @Override
    public void onLayout(View sheetView) {
        int sheetHeight = sheetView.getHeight();
        boolean isFullyExpanded = (behavior.f);
        int i = BottomSheetFragment.DEFAULT_STATE;
        sheet.getClass();
    }
}
