package k0

import java.util.concurrent.Executor

fun interface AsyncFunction {
    fun apply(input: Any?): h4.ListenableFuture
}

/** A future already done with value. */
class ImmediateFuture(@JvmField val value: Any?) : h4.ListenableFuture {
    override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

    companion object {
        @JvmField val NULL_FUTURE = ImmediateFuture(null)
    }
}
