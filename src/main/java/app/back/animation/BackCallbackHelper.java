/*
 * Keeps at most one back callback registered on the view's dispatcher, and uses the callback field
 * as the "registered" flag. registerCallback wraps the handler's handleBackInvoked in a platform
 * callback and registers it. unregisterCallback removes it and clears the field, which is what
 * lets a later registerCallback run again.
 */
package app.back.animation;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;

import com.google.android.material.motion.MaterialBackHandler;

/**
 * A helper for creating and registering the back callback on the view's dispatcher.
 */
public class BackCallbackHelper {

  public OnBackInvokedCallback callback;

  /** Creates the callback. */
  public OnBackInvokedCallback createCallback(
      @NonNull MaterialBackHandler animationEndAction) {
    // The method reference forwards only the invoke event. A plain OnBackInvokedCallback receives
    // no start, progress or cancel events.
    return animationEndAction::handleBackInvoked;
  }

  public void registerCallback(
      @NonNull MaterialBackHandler animationEndAction,
      @NonNull View view,
      boolean backInvokedAnimationInProgress) {
    if (callback != null) {
      // Never register more than one callback.
      return;
    }
    OnBackInvokedDispatcher onBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
    // With no dispatcher, nothing is registered and callback stays null, so a later call can try
    // again.
    if (onBackInvokedDispatcher == null) {
      return;
    }
    // While a back animation is in progress, the callback takes overlay priority so it is handled
    // ahead of default-priority callbacks.
    int priority =
        backInvokedAnimationInProgress
            ? OnBackInvokedDispatcher.PRIORITY_OVERLAY
            : OnBackInvokedDispatcher.PRIORITY_DEFAULT;
    // The assignment inside the argument stores the new callback in the field in the same step
    // that registers it.
    onBackInvokedDispatcher.registerOnBackInvokedCallback(
        priority, callback = createCallback(animationEndAction));
  }

  public void unregisterCallback(@NonNull View view) {
    OnBackInvokedDispatcher onBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
    if (onBackInvokedDispatcher == null) {
      return;
    }
    onBackInvokedDispatcher.unregisterOnBackInvokedCallback(callback);
    // Clearing the field reopens the guard in registerCallback.
    callback = null;
  }
}
