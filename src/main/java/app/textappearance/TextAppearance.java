/*
 * Reads text styling attributes from a style resource once, applies them to a TextPaint, and
 * resolves a typeface from a cached font resource, an asynchronous ResourcesCompat request, or a
 * family or generic fallback. The typeface field is shared state: resolveTypeface fills it only
 * while it is null, and loadTypeface and TextAppearanceRequestCallback overwrite it. Once
 * fallbackUsed is set, loadTypeface returns the stored typeface and loadFontAsync reports it at
 * once instead of requesting the font. applyToPaint is the main entry point; through
 * applyFontOrLoad it either applies the cached font, or applies a fallback and starts an async
 * load whose result PaintFontCallback applies to the same paint.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;
import app.inputlayout.ViewUtils;
import com.google.android.material.resources.TypefaceUtils;

public final class TextAppearance {
    /**
     * Zero means no font resource; hasFontResource and loadFontAsync both treat it that way.
     */
    public final int fontResId;
    public final String fontFamily;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    /**
     * True only when the style defines the attribute, so otherwise applyTypeface leaves the
     * paint's existing letter spacing alone.
     */
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public ColorStateList textColor;
    public float textSize;
    public Typeface typeface;
    public final int typefaceIndex;
    /**
     * Style bits as passed to Typeface.create; applyTypeface tests bit 1 as bold and bit 2 as
     * italic.
     */
    public final int textStyle;
    /**
     * Set on every completed load path, success or failure, so that no further font request is
     * made.
     */
    public boolean fallbackUsed = false;

    /**
     * Attributes are read by index from the styleable arrays; the default typeface index of 1 maps
     * to sans serif in resolveTypeface.
     */
    public TextAppearance(Context context, int i) {
        boolean z;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, R.styleable.TextAppearance);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = ViewUtils.resolveColorStateList(context, obtainStyledAttributes, 3);
        ViewUtils.resolveColorStateList(context, obtainStyledAttributes, 4);
        ViewUtils.resolveColorStateList(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.typefaceIndex = obtainStyledAttributes.getInt(1, 1);
        // Index 12 is used for the font when the style sets it, otherwise index 10; the same index
        // supplies both the resource id and the family string.
        int i3 = 12;
        if (!obtainStyledAttributes.hasValue(12)) {
            i3 = 10;
        }
        this.fontResId = obtainStyledAttributes.getResourceId(i3, 0);
        this.fontFamily = obtainStyledAttributes.getString(i3);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = ViewUtils.resolveColorStateList(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, R.styleable.MaterialTextAppearance);
        if (!obtainStyledAttributes2.hasValue(0)) {
            z = false;
        } else {
            z = true;
        }
        this.hasLetterSpacing = z;
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    /**
     * A cached font resource is applied synchronously and nothing more happens. Otherwise a
     * fallback typeface is applied at once so the paint is usable, and loadFontAsync later
     * replaces it through PaintFontCallback.
     */
    public final void applyFontOrLoad(Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback) {
        if (hasFontResource(context)) {
            applyTypeface(context, textPaint, loadTypeface(context));
            return;
        }
        resolveTypeface();
        applyTypeface(context, textPaint, this.typeface);
        loadFontAsync(context, new PaintFontCallback(this, context, textPaint, fontCallback));
    }

    /**
     * Only the style bits the typeface lacks are synthesized. Example: textStyle 3 (bold italic)
     * on a typeface whose style is 1 gives 3 & ~1 = 2, so there is no fake bold but a skew of
     * -0.25.
     */
    public final void applyTypeface(Context context, TextPaint textPaint, Typeface typeface) {
        Typeface typeface2;
        // A weight-adjusted copy is used when TypefaceUtils returns one; null keeps the original.
        Typeface resolveTypefaceForConfiguration = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
        if (resolveTypefaceForConfiguration != null) {
            typeface2 = resolveTypefaceForConfiguration;
        } else {
            typeface2 = typeface;
        }
        textPaint.setTypeface(typeface2);
        int style = typeface2.getStyle();
        int i = this.textStyle & (~style);
        textPaint.setFakeBoldText((i & 1) != 0);
        textPaint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    /**
     * Colors are chosen for the paint's drawableState, falling back to each list's default. With
     * no text color the paint becomes opaque black (0xFF000000); with no shadow color the shadow
     * color is 0.
     */
    public final void applyToPaint(Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback) {
        int i;
        applyFontOrLoad(context, textPaint, fontCallback);
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            i = colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor());
        } else {
            i = -16777216;
        }
        textPaint.setColor(i);
        ColorStateList colorStateList2 = this.shadowColor;
        int colorForState = 0;
        if (colorStateList2 != null) {
            colorForState = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        }
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, colorForState);
    }

    /**
     * True only when the resource id is nonzero, the context is not restricted, and
     * ResourcesCompat already holds the font in its cache; only the cache is checked.
     */
    public final boolean hasFontResource(Context context) {
        Typeface typeface;
        if (this.fontResId != 0) {
            if (!context.isRestricted()) {
                typeface = ResourcesCompat.getCachedFont(context, this.fontResId);
            } else {
                typeface = null;
            }
        } else {
            typeface = null;
        }
        return typeface != null;
    }

    /**
     * typeface is filled first, from the cache or a fallback, so a callback made at once always
     * has a value to report.
     */
    public final void loadFontAsync(Context context, TextAppearanceFontCallback fontCallback) {
        if (hasFontResource(context)) {
            loadTypeface(context);
        } else {
            resolveTypeface();
        }
        // With no resource id there is nothing to request, so the resolved fallback is reported
        // right away with true as the second argument.
        if (this.fontResId == 0) {
            this.fallbackUsed = true;
        }
        if (this.fallbackUsed) {
            fontCallback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            // The request callback records its result on this object. A restricted context is
            // failed with code -4 without making any request.
            ResourcesCompat.FontCallback textAppearanceRequestCallback = new TextAppearanceRequestCallback(this, fontCallback);
            if (context.isRestricted()) {
                textAppearanceRequestCallback.callbackFailAsync(-4, null);
            } else {
                ResourcesCompat.getFont(context, this.fontResId, textAppearanceRequestCallback, null);
            }
        } catch (Resources.NotFoundException unused) {
            this.fallbackUsed = true;
            fontCallback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            this.fallbackUsed = true;
            fontCallback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Synchronous load: the font resource is fetched and restyled with textStyle. If that yields
     * null or throws, resolveTypeface supplies a family or generic fallback. Every path past the
     * first check sets fallbackUsed, so later calls return the stored result without fetching
     * again.
     */
    public final Typeface loadTypeface(Context context) {
        if (this.fallbackUsed) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface typeface = ResourcesCompat.getFont(context, this.fontResId);
                this.typeface = typeface;
                if (typeface != null) {
                    this.typeface = Typeface.create(typeface, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
                // font not available; the fallback below is used
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        resolveTypeface();
        this.fallbackUsed = true;
        return this.typeface;
    }

    /**
     * Fills typeface only while it is null: first from fontFamily, then from typefaceIndex, where
     * 1 is sans serif, 2 is serif, 3 is monospace and any other value is the default. Example:
     * fontFamily null, typefaceIndex 2 and textStyle 1 give a bold serif.
     */
    public final void resolveTypeface() {
        String str;
        if (this.typeface == null && (str = this.fontFamily) != null) {
            this.typeface = Typeface.create(str, this.textStyle);
        }
        if (this.typeface == null) {
            Typeface typeface = Typeface.DEFAULT;
            int i = this.typefaceIndex;
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        typeface = Typeface.MONOSPACE;
                    }
                } else {
                    typeface = Typeface.SERIF;
                }
            } else {
                typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(typeface, this.textStyle);
        }
    }
}
