/*
 * Wraps an InputConnection so that content committed by the keyboard goes first to a
 * ContentCallbackHandler. Only when the handler returns false does the wrapped connection receive
 * the original call.
 */
package app.input.bridge;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {

    public ContentInputConnection(InputConnection inputConnection, ContentCallbackHandler listener) {
        // The false argument makes the wrapper non-mutable, so the target connection is fixed at
        // construction.
        super(inputConnection, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // The platform info is wrapped only on API 25 and above; otherwise the handler receives
        // null.
        InputContentInfoCompat protoWriter = (inputContentInfo == null || Build.VERSION.SDK_INT < 25) ? null
                : InputContentInfoCompat.wrap(inputContentInfo);
        if (this.listener.onCommitContent(protoWriter, i, bundle))
            return true;
        return super.commitContent(inputContentInfo, i, bundle);
    }

    public final ContentCallbackHandler listener;
}
