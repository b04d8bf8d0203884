/*
 * Holds flow-collection internals: a cancellation that stops a collection early and records the
 * sink that raised it, and a sink wrapper that refuses emissions after release and stops when its
 * coroutine is cancelled.
 */
package flowinternal

import flows.DataSink
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/** Ends a collection early; owner is the sink that raised it. */
class AbortSignal(@JvmField val owner: Any) : CancellationException("Flow was aborted")

/** Forwards to sink while its coroutine is active, until released. */
class CheckedSink(private val sink: DataSink, private val context: CoroutineContext) : DataSink {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emission after the action ended" }
        context.ensureActive()
        sink.emit(value)
    }

    fun release() {
        released = true
    }
}
