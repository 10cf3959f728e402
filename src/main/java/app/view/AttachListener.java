/*
 * Waits for a view to attach to a window, then unregisters itself so it fires once and asks for
 * the view's insets to be dispatched again.
 */
package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class AttachListener implements View.OnAttachStateChangeListener {
   @Override
   public final void onViewAttachedToWindow(View view) {
      view.removeOnAttachStateChangeListener(this);
      ViewCompat.requestApplyInsets(view);
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
   }
}
