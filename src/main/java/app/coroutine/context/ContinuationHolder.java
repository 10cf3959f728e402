/*
 * Exposes the context a continuation runs in and accepts the value it resumes with.
 */
package app.coroutine.context;

import kotlin.coroutines.CoroutineContext;

public interface ContinuationHolder {
    CoroutineContext getContext();
    void resumeValue(Object object);
}
