/*
 * Radio button that can tint itself from Material theme colors. The constructor wraps the context
 * in a theme overlay, applies any tint given in the styleable and records the theme-colors flag.
 * The flag is applied in onAttachedToWindow, and only when no tint was set, through
 * setUseMaterialThemeColors, which builds the state tint once and caches it.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.privobex.bridge.R;

import app.inputlayout.ViewUtils;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import androidx.core.widget.CompoundButtonCompat;


public final class MaterialRadioButton extends AppCompatRadioButton {
   /**
    * Rows pair two state attributes in each present/absent combination, where a negative id means
    * the state must be absent; ColorStateList takes the first matching row, so colors[i] applies
    * to row i.
    */
   public static final int[][] STATE_COLOR_SETS = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
   public ColorStateList tintList;
   public boolean useMaterialThemeColors;

   public MaterialRadioButton(Context context, AttributeSet attrs) {
      super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
      // Reads attributes from the overlay-wrapped context handed to super, so defaults from the
      // overlay style are seen.
      context = this.getContext();
      TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
      if (attributes.hasValue(0)) {
         CompoundButtonCompat.setButtonTintList(this, ViewUtils.resolveColorStateList(context, attributes, 0));
      }

      this.useMaterialThemeColors = attributes.getBoolean(1, false);
      attributes.recycle();
   }

   /**
    * Built on first use and cached in tintList, so later theme changes are not picked up. Row 0
    * uses the activated color at 1.0, row 1 the on-surface color at 0.54 and rows 2 and 3 the
    * on-surface color at 0.38, each blended with the surface color.
    */
   private ColorStateList getMaterialThemeColorsTintList() {
      if (tintList == null) {
         int colorControlActivated = ViewUtils.resolveThemeAttrData(this, R.attr.colorControlActivated);
         int colorOnSurface = ViewUtils.resolveThemeAttrData(this, R.attr.colorOnSurface);
         int colorSurface = ViewUtils.resolveThemeAttrData(this, R.attr.colorSurface);
         int[] colors = new int[4];
         float opaque = 1.0F;
         colors[0] = ViewUtils.blendColorWithAlpha(opaque, colorSurface, colorControlActivated);
         colors[1] = ViewUtils.blendColorWithAlpha(0.54F, colorSurface, colorOnSurface);
         colors[2] = ViewUtils.blendColorWithAlpha(0.38F, colorSurface, colorOnSurface);
         colors[3] = ViewUtils.blendColorWithAlpha(0.38F, colorSurface, colorOnSurface);
         tintList = new ColorStateList(STATE_COLOR_SETS, colors);
      }

      return tintList;
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }
   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      ColorStateList tint;
      if (useMaterialThemeColors) {
         tint = this.getMaterialThemeColorsTintList();
      } else {
         tint = null;
      }

      CompoundButtonCompat.setButtonTintList(this, tint);
   }
}
