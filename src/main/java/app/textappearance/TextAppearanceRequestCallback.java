package app.textappearance;

import android.graphics.Typeface;

import fontrequest.FontRequestCallback;
import writer.FontCallback;

/**
 * Turns a font request result into FontCallback calls. Both outcomes set fallbackUsed, so later
 * loadTypeface calls return the stored typeface instead of loading again.
 */
public final class TextAppearanceRequestCallback extends FontRequestCallback {
    public final FontCallback callback;
    public final TextAppearance textAppearance;

    @Override // fontrequest.FontRequestCallback
    public final void onRequestFailed(int i) {
        this.textAppearance.fallbackUsed = true;
        this.callback.onFontRetrievalFailed(i);
    }

    @Override // fontrequest.FontRequestCallback
    public final void onRequestSucceeded(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        // The text style bits are applied on top of the fetched typeface before it is stored and
        // forwarded.
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fallbackUsed = true;
        // Passes false as the second argument, whereas loadFontAsync passes true when it answers
        // without a request.
        this.callback.onFontRetrieved(textAppearance.typeface, false);
    }

    public TextAppearanceRequestCallback(TextAppearance textAppearance, FontCallback fontCallback) {
        this.textAppearance = textAppearance;
        this.callback = fontCallback;
    }
}
