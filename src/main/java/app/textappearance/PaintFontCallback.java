/*
 * Wraps another TextAppearanceFontCallback. A retrieved typeface is first applied to one specific
 * TextPaint through TextAppearance.applyTypeface and then forwarded unchanged; failures are only
 * forwarded.
 */
package app.textappearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class PaintFontCallback extends TextAppearanceFontCallback {
    public final TextAppearanceFontCallback callback;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearance textAppearance;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = fontCallback;
    }

    @Override // writer.FontCallback
    public final void onFontRetrievalFailed(int i) {
        this.callback.onFontRetrievalFailed(i);
    }

    @Override // writer.FontCallback
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        TextPaint textPaint = this.paint;
        // The paint is updated before the wrapped callback runs, so when that callback is notified
        // the paint already carries the typeface, fake bold, skew, size and any letter spacing.
        this.textAppearance.applyTypeface(this.context, textPaint, typeface);
        this.callback.onFontRetrieved(typeface, z);
    }
}
