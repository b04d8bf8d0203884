/*
 * Holds the callbacks a flow's collector calls at start, for each value and at completion, each
 * given the sink to write to.
 */
package actions

import flows.DataSink

fun interface CompletionAction {
    suspend fun onComplete(sink: DataSink, cause: Throwable?)
}

fun interface StartAction {
    suspend fun onStart(sink: DataSink)
}

/** Handles one value; false ends the flow. */
fun interface EmitAction {
    suspend fun onEmit(sink: DataSink, value: Any?): Boolean
}
