/*
 * A vertical or horizontal linear layout that paints one optional foreground drawable on top of
 * its children and background, placed by a gravity inside either the whole view or its padded
 * content area. The drawable's bounds are not computed when it is set; a dirty flag raised by a
 * new drawable, a size change or a changed layout makes draw recompute them once before painting.
 * Drawable state, touch hotspot and jump-to-state calls are forwarded so state-aware drawables
 * such as pressed highlights follow the view. The drawable, gravity and padding mode are seeded
 * from the styled attributes in the constructor.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

public abstract class ForegroundLayout extends LinearLayoutCompat {
   /**
    * True when the foreground's bounds must be recomputed at the next draw; draw clears it after
    * recomputing, and setForeground, onSizeChanged and a changed onLayout set it.
    */
   public boolean dirty;
   @Nullable
   public Drawable foreground;
   /**
    * Android Gravity flags used to place the drawable; 119 is Gravity.FILL, which stretches the
    * drawable over the whole target rectangle and ignores its intrinsic size.
    */
   public int gravity;
   /**
    * When true the drawable may cover the padding, so its target rectangle is the full view; when
    * false the rectangle is inset by the four padding values.
    */
   public boolean inPadding;
   /**
    * Reused on every recompute so draw allocates nothing: selfBounds holds the target rectangle
    * and overlayBounds the result of applying gravity to it.
    */
   public final Rect overlayBounds;
   public final Rect selfBounds;

   public ForegroundLayout(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.selfBounds = new Rect();
      this.overlayBounds = new Rect();
      // Defaults are set before the attributes are read, so a missing attribute leaves FILL
      // gravity and padding coverage on.
      this.gravity = 119;
      this.inPadding = true;
      this.dirty = false;
      TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, 0, 0);
      // Index 1 of the attribute array is read as the gravity, index 0 as the drawable and index 2
      // as the padding mode.
      this.gravity = attributes.getInt(1, this.gravity);
      Drawable drawable = attributes.getDrawable(0);
      if (drawable != null) {
         // Going through setForeground registers this view as the drawable's callback, syncs its
         // state and marks the bounds dirty.
         this.setForeground(drawable);
      }

      this.inPadding = attributes.getBoolean(2, true);
      // The TypedArray must be recycled once read; it is not touched after this.
      attributes.recycle();
   }

   @Override
   public final void draw(@NonNull Canvas canvas) {
      // Children and background are painted first so the foreground ends up on top of them.
      super.draw(canvas);
      Drawable foreground = this.foreground;
      if (foreground != null) {
         if (this.dirty) {
            this.dirty = false;
            // Sizes are taken from the view's edges, so the rectangle is in the view's own
            // coordinates. Example: a 200x100 view with 10 padding on each side and inPadding
            // false gives selfBounds (10,10,190,90); with CENTER gravity and a 24x24 drawable
            // Gravity.apply yields (88,38,112,62).
            int width = this.getRight() - this.getLeft();
            int height = this.getBottom() - this.getTop();
            boolean inPadding = this.inPadding;
            Rect selfBounds = this.selfBounds;
            if (inPadding) {
               selfBounds.set(0, 0, width, height);
            } else {
               selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
            }

            int gravity = this.gravity;
            int intrinsicWidth = foreground.getIntrinsicWidth();
            int intrinsicHeight = foreground.getIntrinsicHeight();
            Rect overlayBounds = this.overlayBounds;
            Gravity.apply(gravity, intrinsicWidth, intrinsicHeight, selfBounds, overlayBounds);
            foreground.setBounds(overlayBounds);
         }

         // The drawable is drawn on every pass, with bounds from the last recompute when nothing
         // was dirty.
         foreground.draw(canvas);
      }

   }

   @Override
   public final void drawableHotspotChanged(float x, float y) {
      super.drawableHotspotChanged(x, y);
      Drawable foreground = this.foreground;
      if (foreground != null) {
         // Passing the touch point on lets ripple-style drawables start from where the user
         // pressed.
         foreground.setHotspot(x, y);
      }

   }

   @Override
   public final void drawableStateChanged() {
      super.drawableStateChanged();
      Drawable foreground = this.foreground;
      if (foreground != null && foreground.isStateful()) {
         // Only stateful drawables receive the view's state array, so pressed or focused states
         // change the foreground too.
         foreground.setState(this.getDrawableState());
      }

   }

   @Override
   @Nullable
   public Drawable getForeground() {
      return this.foreground;
   }

   @Override
   public int getForegroundGravity() {
      return this.gravity;
   }

   @Override
   public final void jumpDrawablesToCurrentState() {
      super.jumpDrawablesToCurrentState();
      Drawable foreground = this.foreground;
      if (foreground != null) {
         // Lets the foreground skip any state transition animation when the view jumps its
         // drawables.
         foreground.jumpToCurrentState();
      }

   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // OR-ing keeps a dirty flag already raised by setForeground or a size change; a layout with
      // changed false does not clear it.
      this.dirty |= changed;
   }

   @Override
   public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      // Any size change invalidates the target rectangle, so bounds are always recomputed on the
      // next draw.
      this.dirty = true;
   }

   @Override
   public void setForeground(@Nullable Drawable drawable) {
      Drawable current = this.foreground;
      // Setting the same instance again is a no-op, so no layout or redraw is requested.
      if (current != drawable) {
         if (current != null) {
            // The old drawable is detached and its scheduled callbacks removed so it can no longer
            // invalidate or animate through this view.
            current.setCallback((Drawable.Callback)null);
            this.unscheduleDrawable(this.foreground);
         }

         this.foreground = drawable;
         this.dirty = true;
         if (drawable != null) {
            // Turns drawing back on for this layout even without a background, otherwise draw may
            // be skipped and the foreground never painted.
            this.setWillNotDraw(false);
            // With this view as callback the drawable's invalidations and animation frames reach
            // the view; verifyDrawable accepts it for that reason.
            drawable.setCallback(this);
            if (drawable.isStateful()) {
               drawable.setState(this.getDrawableState());
            }

            if (this.gravity == 119) {
               drawable.getPadding(new Rect());
            }
         } else {
            // With no foreground the view goes back to not drawing itself.
            this.setWillNotDraw(true);
         }

         this.requestLayout();
         this.invalidate();
      }

   }

   @Override
   public void setForegroundGravity(int gravity) {
      if (this.gravity != gravity) {
         int adjusted = gravity;
         // 8388615 is the relative horizontal gravity mask and 8388611 is START, so a gravity with
         // no horizontal part gets START; 112 is the vertical mask and 48 is TOP, so one with no
         // vertical part gets TOP. Example: CENTER_VERTICAL (16) becomes 16 | START.
         if ((gravity & 8388615) == 0) {
            adjusted = gravity | 8388611;
         }

         gravity = adjusted;
         if ((adjusted & 112) == 0) {
            gravity = adjusted | 48;
         }

         // The normalized value is stored, so a later call with the raw value still counts as a
         // change.
         this.gravity = gravity;
         boolean fill;
         if (gravity == 119) {
            fill = true;
         } else {
            fill = false;
         }

         if (fill && this.foreground != null) {
            Rect padding = new Rect();
            this.foreground.getPadding(padding);
         }

         this.requestLayout();
      }

   }

   @Override
   public final boolean verifyDrawable(@NonNull Drawable drawable) {
      boolean verified;
      // The foreground is accepted alongside whatever the superclass verifies, so its invalidate
      // and schedule requests are honored.
      if (!super.verifyDrawable(drawable) && drawable != this.foreground) {
         verified = false;
      } else {
         verified = true;
      }

      return verified;
   }
}
