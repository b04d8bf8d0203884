package k0

import java.util.concurrent.Executor

fun interface a_2 {
    fun apply(input: Any?): h4.a_2
}

/** A future already done with value. */
class h_2(@JvmField val value: Any?) : h4.a_2 {
    override fun a(listener: Runnable, executor: Executor) = executor.execute(listener)

    companion object {
        @JvmField val W = h_2(null)
    }
}
