package app.coroutine.context;

import kotlin.jvm.functions.Function1;

import app.util.DimensionUtils;

import i6.l_2;

public abstract class AbstractCoroutineKey implements CoroutineKey {
    public final CoroutineKey topKey;
    public final l_2 fold;

    public AbstractCoroutineKey(CoroutineKey baseKey, Function1 fold) {
        DimensionUtils.checkNotNullParameter(baseKey, "baseKey");
        this.fold = fold;
        // Deriving from another AbstractCoroutineKey keeps that key's topKey, so chains collapse
        // to one base key.
        if (baseKey instanceof AbstractCoroutineKey) {
            baseKey = ((AbstractCoroutineKey) baseKey).topKey;
        }
        this.topKey = baseKey;
    }

    public final CoroutineElement castElement(CoroutineElement element) {
        DimensionUtils.checkNotNullParameter(element, "element");
        // Whatever fold returns is cast, so a result that is not a CoroutineElement throws.
        return (CoroutineElement) fold.f(element);
    }
}
