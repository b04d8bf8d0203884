/*
 * Launches blocks in a work scope and checks whether the current coroutine is still active.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import scopes.WorkScope
import tasks.TaskBlock

typealias ParentJob = Job

object Coroutines {
    /** Launches block in scope, with context added when given; mask 3 keeps launch's defaults. */
    fun start(scope: WorkScope, context: Any?, block: TaskBlock, mask: Int): Job =
        scope.launch(context as CoroutineContext? ?: EmptyCoroutineContext) { block.invoke(this, null) }

    /**
     * Throws CancellationException when the context holds a job that is no longer active;
     * otherwise it returns.
     */
    fun checkActive(context: CoroutineContext) = context.ensureActive()
}
