package app.coroutine.context;

import i6.p_2;

/**
 * minusKey and plus return contexts instead of changing the receiver.
 */
public interface CoroutineContext {
    Object fold(Object initial, p_2 operation);

    CoroutineElement getElement(CoroutineKey key);

    CoroutineContext minusKey(CoroutineKey key);

    CoroutineContext plus(CoroutineContext context);
}
