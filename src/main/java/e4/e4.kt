/*
 * Builds a task on one completer. Every listener is attached to that completer and runs on its own
 * executor once setResult or setException ends the task. Success and failure listeners read the
 * stored exception to decide whether to run, while end listeners always run.
 */
package e4

import java.util.concurrent.Executor

/** A task that ends with a result or an exception. */
abstract class Task

fun interface OnSuccessListener {
    fun onSuccess(result: Any?)
}

fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}

fun interface OnCompleteListener {
    fun onComplete(task: Task)
}

/** The task: each listener runs on its executor once the task has ended. */
class ListenerTask : Task() {
    private val future = y0.Completer()

    /** Success listener. */
    fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener) = apply { future.addListener({ if (future.exception == null) listener.onSuccess(future.value) }, executor) }

    /** Failure listener. */
    fun addOnFailureListener(executor: Executor, listener: OnFailureListener) = apply { future.addListener({ (future.exception as Exception?)?.let(listener::onFailure) }, executor) }

    /** Runs when the task ends, however it ends. */
    fun addOnEndListener(executor: Executor, listener: Runnable) = apply { future.addListener(listener, executor) }

    fun setResult(value: Any?) = future.set(value)

    fun setException(e: Exception) = future.setException(e)
}

object TaskExecutors {
    /**
     * Posts listeners to the main looper's queue, so they run after the current main-thread work
     * instead of inline.
     */
    @JvmField val MAIN_THREAD = j0.MainThreadExecutor()
}
