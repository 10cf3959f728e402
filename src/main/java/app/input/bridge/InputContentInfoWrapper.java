/*
 * Adapts the platform InputContentInfo to the ContentInfo interface. Each accessor delegates to
 * the held instance, and getInfo returns that instance itself so callers can unwrap it back to the
 * platform type.
 */
package app.input.bridge;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements ContentInfo {
    public final InputContentInfo inputContentInfo;

    /**
     * ensureSupported runs before create, so an unsupported platform is rejected before any
     * platform object is built.
     */
    public InputContentInfoWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        InputContentInfoApi.ensureSupported();
        this.inputContentInfo = InputContentInfoApi.create(uri, clipDescription, uri2);
    }

    @Override
    public final void requestPermission() {
        this.inputContentInfo.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.inputContentInfo.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.inputContentInfo.getDescription();
    }

    @Override
    public final Object getInfo() {
        return this.inputContentInfo;
    }

    @Override
    public final Uri getContentUri() {
        return this.inputContentInfo.getContentUri();
    }

    /**
     * Wraps an existing object, which must be an InputContentInfo or the cast throws
     * ClassCastException.
     */
    public InputContentInfoWrapper(Object obj) {
        this.inputContentInfo = (InputContentInfo) obj;
    }
}
