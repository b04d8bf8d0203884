/*
 * Provides a one-shot ListenableFuture that a Resolver is handed to complete. The first set,
 * setException or cancel stores the outcome under the listeners lock and releases a latch. get
 * waits on that latch, then returns the value or throws. Listeners added earlier run on their
 * executors when the future completes; later ones run at once.
 */
package y0

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Completes the future it is, once: with a value, an exception or as cancelled. */
class Completer : ListenableFuture<Any?> {
    @JvmField var tag: Any? = null
    @JvmField var value: Any? = null
    @JvmField var exception: Throwable? = null
    private val listeners = ArrayList<Pair<Runnable, Executor>>()
    /**
     * Counted down exactly once, in complete. A count of zero is what isDone reads and what both
     * get overloads wait for.
     */
    private val ended = CountDownLatch(1)

    fun set(result: Any?) = complete(result, null)

    fun setException(e: Throwable) = complete(null, e)

    fun setCancelled() = complete(null, CancellationException())

    override fun isCancelled() = exception is CancellationException

    override fun isDone() = ended.count == 0L

    override fun cancel(mayInterruptIfRunning: Boolean) = setCancelled()

    override fun get(): Any? {
        ended.await()
        return result()
    }

    override fun get(timeout: Long, unit: TimeUnit): Any? {
        if (!ended.await(timeout, unit)) throw TimeoutException()
        return result()
    }

    /**
     * A null exception means value is the result. Cancellation is rethrown as itself, and any
     * other stored failure is wrapped in ExecutionException.
     */
    private fun result() = when (val e = exception) {
        null -> value
        is CancellationException -> throw e
        else -> throw ExecutionException(e)
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(listeners) {
            // The check and the add share the lock with complete, so a listener is either queued
            // before completion or run directly below, never dropped.
            if (!isDone) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }

    private fun complete(result: Any?, e: Throwable?): Boolean {
        synchronized(listeners) {
            // Only the first completion counts; later calls return false and leave value and
            // exception unchanged.
            if (isDone) return false
            value = result
            exception = e
            ended.countDown()
        }
        // Listeners run after the lock is released. From now on addListener sees isDone and
        // executes directly, so the list is not added to while it is walked.
        for ((listener, executor) in listeners) executor.execute(listener)
        listeners.clear()
        return true
    }
}

/** Attaches a completer; the returned value is a tag for debugging. */
fun interface Resolver {
    fun attachCompleter(completer: Completer): Any?
}
