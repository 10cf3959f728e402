/*
 * Context contract: fold over elements, look up or remove an element by Kotlin key, and combine
 * two contexts.
 */
package app.coroutine.context;

import kotlin.jvm.functions.Function2;

public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);

    kotlin.coroutines.CoroutineContext.Element getElement(kotlin.coroutines.CoroutineContext.Key key);

    CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key);

    CoroutineContext plus(CoroutineContext context);
}
