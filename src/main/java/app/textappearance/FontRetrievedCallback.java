/*
 * Receives the outcome of a font request and hands a typeface to the holder's TypefaceSession: the
 * retrieved typeface on success, or the one given at construction on failure. When tryApply
 * accepts it, the session's pending state is cleared. Once active is true, both callbacks return
 * without doing anything.
 */
package app.textappearance;

import android.graphics.Typeface;

import screen.ScreenHolder;
import app.view.TypefaceSession;
import writer.FontCallback;

public final class FontRetrievedCallback extends FontCallback {
    /**
     * When true, any result that arrives later is ignored.
     */
    public boolean active = false;
    public final ScreenHolder holder;
    public final Typeface typeface;

    @Override // writer.FontCallback
    public final void onFontRetrievalFailed(int i) {
        if (this.active) {
            return;
        }
        TypefaceSession typefaceSession = (TypefaceSession) this.holder.session;
        if (typefaceSession.tryApply(this.typeface)) {
            typefaceSession.setPending(false);
        }
    }

    @Override // writer.FontCallback
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        if (this.active) {
            return;
        }
        TypefaceSession typefaceSession = (TypefaceSession) this.holder.session;
        if (typefaceSession.tryApply(typeface)) {
            typefaceSession.setPending(false);
        }
    }

    public FontRetrievedCallback(ScreenHolder screenHolder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = screenHolder;
    }
}
