package app.view;

import android.view.View;

import app.compat.ViewAttachHelper;
import app.compat.ViewStateCache;

import java.util.WeakHashMap;

/**
 * One-shot listener: it removes itself on the first attach, then passes the view to
 * ViewAttachHelper.
 */
public final class AttachListener implements View.OnAttachStateChangeListener {
   @Override
   public final void onViewAttachedToWindow(View view) {
      view.removeOnAttachStateChangeListener(this);
      WeakHashMap viewCache = ViewStateCache.cache;
      ViewAttachHelper.handleAttached(view);
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
   }
}
