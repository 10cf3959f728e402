/*
 * Key that stores a root key and a cast function, so that an element can be found through a key
 * derived from another key.
 */
package app.coroutine.context;

import kotlin.jvm.functions.Function1;

import app.util.DimensionUtils;

import kotlin.coroutines.CoroutineContext;

public abstract class AbstractCoroutineKey implements CoroutineContext.Key {
    public final CoroutineContext.Key topKey;
    public final Function1 fold;

    public AbstractCoroutineKey(CoroutineContext.Key baseKey, Function1 fold) {
        DimensionUtils.checkNotNullParameter(baseKey, "baseKey");
        this.fold = fold;
        // Chained keys collapse to the root: if baseKey is itself one of these keys, its topKey is
        // stored, so every derived key points at the first non-derived key.
        if (baseKey instanceof AbstractCoroutineKey) {
            baseKey = ((AbstractCoroutineKey) baseKey).topKey;
        }
        this.topKey = baseKey;
    }

    public final CoroutineContext.Element castElement(CoroutineContext.Element element) {
        DimensionUtils.checkNotNullParameter(element, "element");
        // The result is whatever fold returns, cast to Element, so a non-Element result throws
        // ClassCastException.
        return (CoroutineContext.Element) fold.invoke(element);
    }
}
