/*
 * Exposes the empty coroutine context, which adds no elements when combined with another context.
 */
package dispatch

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object BaseContext {
    val EMPTY: CoroutineContext = EmptyCoroutineContext
}
