/*
 * Wraps a given context as a coroutine scope; coroutines launched in it inherit that context's job
 * and dispatcher.
 */
package scopes

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class WorkScope(override val coroutineContext: CoroutineContext) : CoroutineScope
