package e4

import java.util.concurrent.Executor

/** A task that ends with a result or an exception. */
abstract class j_2

fun interface g_2 {
    fun a(result: Any?)
}

fun interface f_2 {
    fun onFailure(exception: Exception)
}

fun interface e_2 {
    fun onComplete(task: j_2)
}

/** The task: each listener runs on its executor once the task has ended. */
class p_2 : j_2() {
    private val listeners = ArrayList<Pair<Executor, Runnable>>()
    private var done = false
    private var result: Any? = null
    private var exception: Exception? = null

    /** Success listener. */
    fun d(executor: Executor, listener: g_2) = add(executor) { if (exception == null) listener.a(result) }

    /** Failure listener. */
    fun c(executor: Executor, listener: f_2) = add(executor) { exception?.let(listener::onFailure) }

    /** Runs when the task ends, however it ends. */
    fun a(executor: Executor, listener: Runnable) = add(executor, listener)

    fun setResult(value: Any?) = finish(value, null)

    fun setException(e: Exception) = finish(null, e)

    private fun add(executor: Executor, listener: Runnable): p_2 {
        synchronized(listeners) {
            if (!done) {
                listeners.add(executor to listener)
                return this
            }
        }
        executor.execute(listener)
        return this
    }

    private fun finish(value: Any?, e: Exception?) {
        synchronized(listeners) {
            check(!done) { "Task is already complete" }
            result = value
            exception = e
            done = true
        }
        for ((executor, listener) in listeners) executor.execute(listener)
        listeners.clear()
    }
}

object l_2 {
    @JvmField val a = j0.e_2()
}
