package app.header;

/**
 * Receives events from BottomSheetFragment, each tagged with the fragment's requestCode.
 * onSheetShown comes from onPositiveClick, that is, a message button tap.
 */
public interface SheetListener {
	
	/**
	 * Called when the BottomSheet is dismissed (e.g., swiped down).
	 *
	 * @param fragment The BottomSheetFragment that was dismissed.
	 * @param request  A custom request code to identify the source or type of the sheet.
	 */
	void onSheetDismissed(BottomSheetFragment fragment, int request);
	
	/**
	 * Called when the user taps the sheet’s positive (e.g., "OK") button or similar.
	 *
	 * @param fragment The BottomSheetFragment from which the tap originated.
	 * @param request  A custom request code to identify the source or type of the sheet.
	 */
	void onSheetShown(BottomSheetFragment fragment, int request);
}
