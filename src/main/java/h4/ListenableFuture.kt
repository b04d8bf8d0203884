package h4

import java.util.concurrent.Executor

/** A future that runs listeners when done. */
interface ListenableFuture {
    fun addListener(listener: Runnable, executor: Executor)
}
