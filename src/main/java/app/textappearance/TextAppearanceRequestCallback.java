/*
 * Carries the result of a ResourcesCompat font request back into a TextAppearance and on to a
 * TextAppearanceFontCallback. Both outcomes set fallbackUsed, so the appearance makes no further
 * request. On success the font is restyled with textStyle and stored as the appearance's typeface,
 * and that stored typeface is forwarded with false as the second argument.
 */
package app.textappearance;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextAppearanceRequestCallback extends ResourcesCompat.FontCallback {
    public final TextAppearanceFontCallback callback;
    public final TextAppearance textAppearance;

    @Override // fontrequest.FontRequestCallback
    public final void onFontRetrievalFailed(int i) {
        this.textAppearance.fallbackUsed = true;
        this.callback.onFontRetrievalFailed(i);
    }

    @Override // fontrequest.FontRequestCallback
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fallbackUsed = true;
        this.callback.onFontRetrieved(textAppearance.typeface, false);
    }

    public TextAppearanceRequestCallback(TextAppearance textAppearance, TextAppearanceFontCallback fontCallback) {
        this.textAppearance = textAppearance;
        this.callback = fontCallback;
    }
}
