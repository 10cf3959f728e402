/*
 * Reads elevation-overlay theme attributes once from a context: an enabled flag (false if
 * unresolved), the overlay, accent and surface colours (0 if unresolved), and the display density.
 */
package app.elevation;

import android.content.Context;

import com.privobex.bridge.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayConfig {

   /**
    * Math.round gives 5, so the constant is the int 5.
    */
   public static final int ELEVATION_DP = (int) Math.round(5.1000000000000005D);
   public final int accentColor;
   public final boolean enabled;
   public final int overlayColor;
   public final float density;
   public final int surfaceColor;

   public ElevationOverlayConfig(Context dContext) {
      this.enabled = MaterialAttributes.resolveBoolean(dContext, R.attr.elevationOverlayEnabled, false);
      this.overlayColor = MaterialColors.getColor(dContext, R.attr.elevationOverlayColor, 0);
      this.accentColor = MaterialColors.getColor(dContext, R.attr.elevationOverlayAccentColor, 0);
      this.surfaceColor = MaterialColors.getColor(dContext, R.attr.colorSurface, 0);
      this.density = dContext.getResources().getDisplayMetrics().density;
   }
}
