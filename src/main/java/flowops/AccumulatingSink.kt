/*
 * Drops consecutive values whose keys are equal. The holder's EMPTY marker means nothing has
 * passed yet, so the first value always goes through. With keys 1, 1 and 2, only the first and
 * third values pass.
 */
package flowops

import flows.DataSink
import refs.ObjectHolder

/** Passes a value on only when its key differs from the last one passed, kept in holder. */
class AccumulatingSink(
    private val holder: ObjectHolder,
    private val sink: DataSink,
    private val keyOf: suspend (Any?) -> Any?,
) : DataSink {
    override suspend fun emit(value: Any?) {
        val key = keyOf(value)
        if (holder.element === ObjectHolder.EMPTY || holder.element != key) {
            holder.element = key
            sink.emit(value)
        }
    }
}
