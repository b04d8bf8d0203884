/*
 * Declares the channel answer interface and adapts a coroutine flow into a source, passing values
 * to the sink in order and suspending while the sink works.
 */
package plugin

import flows.DataSource
import flows.DataSink
import kotlinx.coroutines.flow.Flow

/** The answer to a channel call. */
interface CallResult {
    fun complete(value: Any?)
    fun notImplemented()
}

/** A flow's values as a DataSource. */
class UpstreamFlow(private val flow: Flow<Any?>) : DataSource {
    override suspend fun collectInto(sink: DataSink) = flow.collect { sink.emit(it) }
}
