package app.coroutine.context;

import app.inputlayout.ViewUtils;

import app.util.DimensionUtils;

import i6.p_2;

/**
 * Base context element that carries its own key.
 * <br><p>
 * @param key A key to access the element using {@link CoroutineContext#getElement(CoroutineKey)}.
 * */
public abstract class AbstractCoroutineElement implements CoroutineElement {
    public final CoroutineKey key;

    public AbstractCoroutineElement(CoroutineKey key) {
        this.key = key;
    }

    @Override
    public final CoroutineKey getKey() {
        return this.key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        DimensionUtils.checkNotNullParameter(context, "context");
        // The context must be non-null, and the merge itself is delegated.
        return ViewUtils.foldCoroutineContext(this, context);
    }

    @Override
    public final Object fold(Object initial, p_2 operation) {
        // A single element folds exactly once, applying the operation to initial and this.
        return operation.e(initial, this);
    }

    @Override
    public CoroutineContext minusKey(CoroutineKey key) {
        return DimensionUtils.minusKeyHelper(this, key);
    }

    @Override
    public CoroutineElement getElement(CoroutineKey key) {
        return DimensionUtils.getPolymorphicElement(this, key);
    }
}
