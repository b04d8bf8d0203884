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
    private val future = y0.i_2()

    /** Success listener. */
    fun d(executor: Executor, listener: g_2) = apply { future.a({ if (future.exception == null) listener.a(future.value) }, executor) }

    /** Failure listener. */
    fun c(executor: Executor, listener: f_2) = apply { future.a({ (future.exception as Exception?)?.let(listener::onFailure) }, executor) }

    /** Runs when the task ends, however it ends. */
    fun a(executor: Executor, listener: Runnable) = apply { future.a(listener, executor) }

    fun setResult(value: Any?) = future.set(value)

    fun setException(e: Exception) = future.setException(e)
}

object l_2 {
    @JvmField val a = j0.e_2()
}
