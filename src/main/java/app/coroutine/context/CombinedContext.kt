/*
 * A linked chain of coroutine context elements: each node holds one element plus a left context,
 * which is either another node or a single element. getElement walks leftward from this node's
 * element. fold visits the leftmost element first and this one last, and minusKey rebuilds only
 * the nodes to the right of a removed element. Equality first compares element counts, then looks
 * up each element by key in the other chain; plus is handed to ViewUtils.foldCoroutineContext.
 */
package app.coroutine.context

import app.inputlayout.ViewUtils
import java.io.Serializable

/**
 * The chain ends where left is not a CombinedContext, and that end is cast to a single element.
 */
class CombinedContext(val element: CoroutineElement, val left: CoroutineContext) : CoroutineContext, Serializable {
    override fun equals(other: Any?): Boolean {
        if(this !== other){
            if(other is CombinedContext) {
                val otherContext = other
                // Counting starts at 2 because a node holds its element plus at least one element
                // on the left, and each nested node adds one. For example, A+B+C counts 3.
                var size = 2
                var currentContext = otherContext
                while (true) {
                    val newContext = currentContext.left as? CombinedContext
                    if (newContext == null) {
                        break
                    } else {
                        ++size
                        currentContext = newContext
                    }
                }
                currentContext = this
                var currentSize = 2
                // The same count runs over this chain, and a different size means not equal.
                do{
                    val newContext = currentContext.left as? CombinedContext
                    if (newContext == null) {
                        if (currentSize != size) {
                            return false
                        }
                        // every element of this context must be found in the other context
                        var context = this
                        // Matching is by key lookup, not position, so chains holding the same
                        // elements in a different order compare equal.
                        while (true) {
                            val currentElement = context.element
                            if (otherContext.getElement(currentElement.key) != currentElement) {
                                return false
                            }
                            val contextLeft = context.left
                            if (contextLeft !is CombinedContext) {
                                val lastElement = contextLeft as CoroutineElement
                                return otherContext.getElement(lastElement.key) == lastElement
                            }
                            context = contextLeft
                        }
                    }
                    currentContext = newContext
                    ++currentSize
                }while (true)
            }else{
                return false
            }
        }else {
            return true
        }
    }

    override fun hashCode(): Int {
        // The sum ignores order, which agrees with the order-free equality.
        return left.hashCode() + element.hashCode()
    }

    override fun <R> fold(initial: R, operation: Function2<R, CoroutineElement, R>): R {
        // The recursion folds left first, so the operation sees the leftmost element first and
        // this node's element last.
        return operation.invoke(left.fold(initial, operation), element)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return ViewUtils.foldCoroutineContext(this, context)
    }

    override fun toString(): String {
        // The text is the fold of joinOp from an empty string, wrapped in brackets.
        return (("[" + (this.fold<String>("", ContextFolder.joinOp) as String) + "]") as String)
    }

    /**
     * For example, take [A,B,C] minus B. The left part [A,B] drops B and becomes A, which is
     * neither unchanged nor empty, so the result is a new node with C on the right and A on the
     * left.
     */
    override fun minusKey(key: CoroutineKey): CoroutineContext {
        var _currentElement: CoroutineElement = this.element
        var found: CoroutineElement? = _currentElement.getElement(key)
        if(found != null){
            return this.left
        }else {
            var newLeft: CoroutineContext = this.left.minusKey(key)
            // An unchanged left means no match anywhere, so this node is returned instead of a
            // copy.
            if (newLeft === this.left) {
                newLeft = this as CoroutineContext
            } else if (newLeft === EmptyContext.instance) {
                newLeft = _currentElement as CoroutineContext
            } else {
                newLeft = CombinedContext(_currentElement, newLeft)
            }

            return newLeft
        }
    }

    /**
     * The walk is a loop, not recursion, and stops at the first element matching the key, starting
     * from this node's element.
     */
    override fun getElement(key: CoroutineKey): CoroutineElement? {
        var current: CombinedContext = this
        while (true) {
            val found: CoroutineElement? = current.element.getElement(key)
            if(found != null){
                return found
            }else{
            val left: CoroutineContext = current.left
                if(left is CombinedContext){
                    current = left as CombinedContext
                }else {
                    return left.getElement(key)
                }
            }
        }
    }
}
