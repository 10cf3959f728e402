/*
 * Forwards the platform's predictive back events to a Material back handler, wrapping each
 * BackEvent in a BackEventCompat. Start, progress and cancel events are dropped unless the owning
 * helper currently holds a registered callback.
 */
package app.back.animation;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;
import androidx.annotation.NonNull;

import com.google.android.material.motion.MaterialBackHandler;

public final class ForwardingBackCallback implements OnBackAnimationCallback {
    public final BackCallbackHelper owner;
    public final MaterialBackHandler delegate;

    public ForwardingBackCallback(BackCallbackHelper owner, MaterialBackHandler delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onBackInvoked() {
        // Unlike the other three events, invoke is not gated on owner.callback, so a finished
        // gesture still reaches the handler.
        delegate.handleBackInvoked();
    }

    @Override
    public void onBackProgressed(@NonNull BackEvent backEvent) {
            if (owner.callback != null) {
                delegate.updateBackProgress(new BackEventCompat(backEvent));
            }
    }

    @Override
    public void onBackStarted(@NonNull BackEvent backEvent) {
            if (owner.callback != null) {
                delegate.startBackProgress(new BackEventCompat(backEvent));
            }
    }

    @Override
    public void onBackCancelled() {
            if (owner.callback != null) {
                delegate.cancelBackProgress();
            }
    }
}
