/*
 * Delivers asynchronous results back to one of two fragments, selected by kind. Kind 0, from the
 * SoundSettingsFragment constructor, places arriving sound images into a shared drawable list and
 * hands that list to a ContentCallbackHandler once the expected images are in. Kind 1, from the
 * LicenseScanFragment constructor, handles a license scan reply: an error message, received
 * products, a message dialog or a finished car setup, then runs an optional follow-up. The generic
 * fields mean different things for each kind, so each constructor decides how they are filled.
 */
package activesound;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.bluetooth.TransitionType;
import app.bridge.config.Product;
import app.bridge.config.ProfileProduct;
import app.bridge.device.Car;
import app.dialog.InfoDialog;
import app.input.bridge.ContentCallbackHandler;
import app.ui.status.StatusFragment;
import app.scan.CarFlowController;
import app.scan.LicenseScanFragment;
import app.scan.ScanViewState;

import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.res.ResourcesCompat;

public final class FragmentTask implements Runnable
{
    public final int kind;
    public final CustomFragment fragment;
    public final String message;
    /**
     * Kind 0: the slot in the drawable list; kind 1: flag bits tested with AppDelegate.hasFlag.
     */
    public final int index;
    public final Object data;
    public final Object callback;
    public final List items;
    /**
     * Kind 0: the card list, half of whose size is the expected image count; kind 1: the Runnable
     * to run afterwards.
     */
    public final Object onDone;

    public FragmentTask(SoundSettingsFragment fragment, String message, byte[] data,
                        ContentCallbackHandler callback, ArrayList drawables,
                        int currentCard, ArrayList cards)
    {
        kind = 0;
        this.fragment = fragment;
        this.message = message;
        this.data = data;
        this.callback = callback;
        this.items = drawables;
        this.index = currentCard;
        this.onDone = cards;
    }

    public void run()
    {
        int kind = this.kind;
        int index = this.index;
        String message = this.message;
        Object onDone = this.onDone;
        List items = this.items;
        Object callback = this.callback;
        Object data = this.data;
        CustomFragment fragment = this.fragment;

        switch (kind) {
            case 0: {
                SoundSettingsFragment owner = (SoundSettingsFragment)fragment;
                byte[] imageData = (byte[])data;
                ContentCallbackHandler callbackHandler = (ContentCallbackHandler)callback;
                ArrayList drawables = (ArrayList)items;
                ArrayList cards = (ArrayList)onDone;

                owner.getClass();
                // With a message, or without image data, no image is stored and the current list
                // is reported at once.
                if (message == null && imageData != null)
                {
                    // The count rises even when the fragment is hidden, so an image arriving off
                    // screen still counts toward completion but is not placed in the list.
                    owner.pendingCount++;
                    if (!owner.isVisible()) {
                        return;
                    }
                    Resources resources = owner.getResources();
                    Resources.Theme theme = AppDelegate.getInstance().getTheme();
                    Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.sound_hidden, theme);
                    // An empty byte array keeps the hidden-sound placeholder; any other bytes are
                    // decoded as a bitmap.
                    if (imageData.length > 0) {
                        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        drawable = new BitmapDrawable(owner.getResources(), image);
                    }
                    drawables.set(index, drawable);
                    // Only report once every pending image has arrived
                    if (owner.pendingCount != cards.size() / 2) {
                        return;
                    }
                }

                callbackHandler.updateViews(drawables);
                break;
            }
	        default:
	        {
		        LicenseScanFragment fragmentParent = (LicenseScanFragment)fragment;
		        List products = (List) data;
		        Product activeProduct = (Product)callback;
		        Runnable runnable = (Runnable) onDone;

		        int i = LicenseScanFragment.DEFAULT_FLAGS;
		        fragmentParent.getClass();
		        // An error message vibrates for 200 ms, shows the error and skips everything else,
		        // including the follow-up runnable.
		        if (message != null) {
			        AppDelegate.getInstance().vibrate(200);
			        StatusFragment.showErrorMessage(message);
		        } else {
			        boolean success = AppDelegate.hasFlag(index, 1);
			        if (success) {
				        if (products != null && !products.isEmpty()) {
					        fragmentParent.onProductsReceived(activeProduct, products);
				        }
				        if (items != null && !items.isEmpty()) {
					        // The first entry is parsed as hexadecimal into stateFlags2, so "1f"
					        // gives 31. The second entry is the dialog text, so a list here needs
					        // at least two entries.
					        fragmentParent.stateFlags2 = Integer.parseInt(items.get(0).toString(), 16);
					        InfoDialog popup = new InfoDialog(
							        fragmentParent.getString(R.string.Message),
							        R.raw.info, items.get(1).toString());
					        popup.listener = fragmentParent;
					        AppDelegate.getInstance().runWithTransition(popup, TransitionType.UP_DOWN,null);
					        // Returning here leaves the follow-up runnable unrun; the fragment,
					        // set as the dialog's listener, continues from the dialog.
					        return;
				        }
			        } else if (AppDelegate.hasFlag(index, 2)) {
				        CarFlowController controller = CarFlowController.getInstance();
				        controller.isLoading = true;
				        // When the car flow is not active, the selected product and its settings
				        // are added to the pending car.
				        if (!controller.isActive) {
					        Car car = controller.pendingProfile;
					        ProfileProduct product = controller.selectedCar;
					        car.addProduct(product, product.getSettings());
				        }
				        ScanViewState state = fragmentParent.scanState;
				        ScanViewState done = ScanViewState.ScanViewStateScanDone;
				        // Switches to scan-done only when the fragment is not already in that
				        // state.
				        if (state != done) {
					        fragmentParent.setScanState(done, true,null);
				        }
			        }

			        // Reached after a success that has no message list, after flag 2, or when
			        // neither flag is set.
			        if (runnable != null) {
				        runnable.run();
			        }
		        }

		        break;

	        }
        }
    }

    public FragmentTask(int index, Product product,  LicenseScanFragment fragment, Runnable onDone, String message, ArrayList data, ArrayList items) {
	    this.kind = 1;
	    this.fragment = fragment;
	    this.message = message;
	    this.index = index;
	    this.data = data;
	    this.callback = product;
	    this.items = items;
	    this.onDone = onDone;
    }
}
