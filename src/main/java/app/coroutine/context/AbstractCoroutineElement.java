/*
 * Base for coroutine context elements that carry their own key. A lone element acts as a one-entry
 * context: fold runs the operation once on itself, plus merges through ViewUtils, and get and
 * minusKey use the Kotlin polymorphic-key helpers so derived keys also match.
 */
package app.coroutine.context;

import app.inputlayout.ViewUtils;

import app.util.DimensionUtils;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContextImplKt;
import kotlin.jvm.functions.Function2;

/**
 * Base context element that carries its own key.
 * <br><p>
 * @param key A key to access the element using {@link CoroutineContext#getElement(CoroutineKey)}.
 * */
public abstract class AbstractCoroutineElement implements CoroutineContext.Element {
    /**
     * Set once in the constructor and returned unchanged by getKey.
     */
    public final CoroutineContext.Key key;

    public AbstractCoroutineElement(CoroutineContext.Key key) {
        this.key = key;
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this.key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        DimensionUtils.checkNotNullParameter(context, "context");
        return ViewUtils.foldCoroutineContext(this, context);
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // Example: folding with an empty string as initial and a string-join operation gives just
        // this element's string, since there is nothing else to visit.
        return operation.invoke(initial, this);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContextImplKt.minusPolymorphicKey(this, key);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContextImplKt.getPolymorphicElement(this, key);
    }
}
