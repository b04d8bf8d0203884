package y0

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/** Completes the future it is, once: with a value, an exception or as cancelled. */
class Completer : h4.ListenableFuture {
    @JvmField var tag: Any? = null
    @JvmField var value: Any? = null
    @JvmField var exception: Throwable? = null
    @JvmField var done = false
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun set(result: Any?) = complete(result, null)

    fun setException(e: Throwable) = complete(null, e)

    fun setCancelled() = complete(null, CancellationException())

    val isCancelled get() = exception is CancellationException

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(listeners) {
            if (!done) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }

    private fun complete(result: Any?, e: Throwable?): Boolean {
        synchronized(listeners) {
            if (done) return false
            value = result
            exception = e
            done = true
        }
        for ((listener, executor) in listeners) executor.execute(listener)
        listeners.clear()
        return true
    }
}

/** Attaches a completer; the returned value is a tag for debugging. */
fun interface Resolver {
    fun attachCompleter(completer: Completer): Any?
}
