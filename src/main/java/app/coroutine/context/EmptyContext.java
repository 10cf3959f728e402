/*
 * The empty coroutine context, shared through instance. fold returns the initial value, lookups
 * find nothing, removing a key returns this, and adding a context returns that context unchanged.
 */
package app.coroutine.context;

import app.util.DimensionUtils;

import kotlin.jvm.functions.Function2;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final kotlin.coroutines.CoroutineContext.Element getElement(kotlin.coroutines.CoroutineContext.Key key) {
        DimensionUtils.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public final CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key) {
        DimensionUtils.checkNotNullParameter(key, "key");
        return this;
    }

    /**
     * Every instance hashes to 0, while equals stays the Object identity check.
     */
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        DimensionUtils.checkNotNullParameter(context, "context");
        return context;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
