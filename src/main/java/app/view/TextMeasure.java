/*
 * Measures the pixel width of a string with an anti-aliased text paint and caches the result until
 * the dirty flag is raised again. The owning task is held only through a weak reference.
 */
package app.view;

import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import app.text.TextCallback;
import app.textappearance.TextStyle;

import java.lang.ref.WeakReference;

public final class TextMeasure {
   @Nullable
   public TextStyle callback;
   public boolean dirty;
   public WeakReference owner;
   public final TextPaint paint;
   public final TextCallback ticker;
   public float textWidth;

   public TextMeasure(@Nullable DelayedTask delegate) {
      // Flag 1 is Paint.ANTI_ALIAS_FLAG.
      TextPaint textPaint = new TextPaint(1);
      this.paint = textPaint;
      this.ticker = new TextCallback(1, this);
      this.dirty = true;
      this.owner = new WeakReference((Object)null);
      this.owner = new WeakReference(delegate);
   }

   public final float getTextWidth(@Nullable String text) {
      // While clean, the cached width is returned whatever text is passed, so callers must set
      // dirty whenever the text or paint changes.
      if (!this.dirty) {
         return this.textWidth;
      } else {
         Paint textPaint = this.paint;
         float width;
         if (text == null) {
            // A null text measures as zero width.
            width = 0.0F;
         } else {
            width = textPaint.measureText(text, 0, text.length());
         }

         this.textWidth = width;
         if (text != null) {
            float ascent = Math.abs(textPaint.getFontMetrics().ascent);
         }

         this.dirty = false;
         return this.textWidth;
      }
   }
}
