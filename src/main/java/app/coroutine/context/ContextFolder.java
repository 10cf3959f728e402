/*
 * Two-operand operations over coroutine context elements, where each shared instance chooses its
 * behaviour by opIndex. Index 0 joins element strings with commas. Index 1 merges an element into
 * an accumulated context and keeps the interceptor entry outermost. Index 2 merges through the
 * context's own plus. The other indexes return the accumulator, or null for index 5, and only cast
 * the element operand.
 */
package app.coroutine.context;

import androidx.activity.m_2;

import app.util.DimensionUtils;

import i6.p_2;

import t6.s_2;

public final class ContextFolder extends j6.f_2 implements p_2 {
    public final int opIndex;
    public static final ContextFolder joinOp = new ContextFolder(0);
    public static final ContextFolder foldContextOp = new ContextFolder(1);
    public static final ContextFolder combineOp = new ContextFolder(2);
    public static final ContextFolder hasKeyOp = new ContextFolder(3);
    public static final ContextFolder firstElementOp = new ContextFolder(4);
    public static final ContextFolder nullOp = new ContextFolder(5);
    public static final ContextFolder identityOp = new ContextFolder(6);

    public ContextFolder(int opIndex) {
        super(2);
        this.opIndex = opIndex;
    }

    @Override
    public final Object e(Object acc, Object otherOperand) {
        switch (this.opIndex){
            case 0:
            {
                String acc2 = (String) acc;
                CoroutineElement element = (CoroutineElement) otherOperand;
                DimensionUtils.checkNotNullParameter(acc2, "acc");
                DimensionUtils.checkNotNullParameter(element, "element");
                // Example: folding elements A then B from an empty string gives "A" and then "A,
                // B".
                return acc2.isEmpty() ? element.toString() : acc2 + ", " + element;
            }
            case 1:
            {
                CoroutineContext acc2 = (CoroutineContext) acc;
                CoroutineElement element = (CoroutineElement) otherOperand;
                // Cases 1 and 2 both reach combine, which switches on opIndex again: index 1 takes
                // the interceptor-aware merge and index 2 takes acc.plus.
                return combine(element, acc2);
            }
            case 2:
            {
                CoroutineContext acc2 = (CoroutineContext) acc;
                CoroutineElement element = (CoroutineElement) otherOperand;
                return combine(element, acc2);
            }
            case 3:
            {
                boolean acc2 = (Boolean) acc;
                CoroutineElement element = (CoroutineElement) otherOperand;
                // The element is cast but not used, so a non-element operand still throws
                // ClassCastException.
                return acc2;
            }
            case 4:
            {
                CoroutineElement firstElement = (CoroutineElement) otherOperand;
                return acc;
            }
            case 5:
            {
                m_2.x(acc);
                CoroutineElement element = (CoroutineElement) otherOperand;
                return null;
            }
            default:
            {
                s_2 ref = (s_2) acc;
                CoroutineElement element = (CoroutineElement) otherOperand;
                return ref;
            }
        }
    }
    /**
     * Merges element into acc. For index 1 it first drops any entry with the element's key. If
     * nothing remains, the element alone is the result. Otherwise a present interceptor is pulled
     * out and rebuilt as the first argument of the outermost CombinedContext.
     */
    public final CoroutineContext combine(CoroutineElement element, CoroutineContext acc) {
        switch (this.opIndex) {
            case 1:
            {
                DimensionUtils.checkNotNullParameter(acc, "acc");
                DimensionUtils.checkNotNullParameter(element, "element");
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyContext emptyContext = EmptyContext.instance;
                // The identity compare relies on the shared EmptyContext.instance being the only
                // empty value these methods produce.
                if (minusKey != emptyContext) {
                    w3.e_2 interceptorKey = w3.e_2.h;
                    InterceptorElement interceptor = (InterceptorElement) minusKey.getElement(interceptorKey);
                    if (interceptor == null) {
                        return new CombinedContext(element, minusKey);
                    }
                    CoroutineContext afterRemoval = minusKey.minusKey(interceptorKey);
                    // Example: acc holds only an interceptor and an old entry under element's key.
                    // minusKey leaves the interceptor, and removing that leaves the empty context,
                    // so the result pairs the interceptor directly with element.
                    if (afterRemoval == emptyContext) {
                        return new CombinedContext(interceptor, element);
                    }
                    return new CombinedContext(interceptor, new CombinedContext(element, afterRemoval));
                }
                return element;
            }
            default:
                return acc.plus(element);
        }
    }
}
