package app.coroutine.context;

/**
 * Supplies a context plus a callback that receives the result value.
 */
public interface ContinuationHolder {
    CoroutineContext getContext();
    void resumeValue(Object object);
}
