/*
 * Listener interface with one click handler and one change handler, whose arguments include a
 * Lottie value callback and key paths.
 */
package app.cache;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;

public interface ItemCallback {

   public void onItemClick(LottieValueCallback action, Object itemData);

   public void onItemsChanged(KeyPath item1, int i2, ArrayList item2, KeyPath item3);

}
