package k0

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** A future already done with value. */
class ImmediateFuture(@JvmField val value: Any?) : ListenableFuture<Any?> {
    override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
    override fun cancel(mayInterruptIfRunning: Boolean) = false
    override fun isCancelled() = false
    override fun isDone() = true
    override fun get() = value
    override fun get(timeout: Long, unit: TimeUnit) = value

    companion object {
        @JvmField val NULL_FUTURE = ImmediateFuture(null)
    }
}
