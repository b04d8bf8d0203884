/*
 * Defines the core flow types and two collection helpers. A source pushes each value into a sink,
 * and forwarding sinks sit between the two. An emit action that returns false ends the collection
 * by throwing AbortSignal, which is a cancellation and is therefore rethrown by collectCatching.
 */
package flows

import actions.CompletionAction
import actions.EmitAction
import flowinternal.AbortSignal
import kotlinx.coroutines.CancellationException
import tasks.TaskBlock

fun interface DataSink {
    suspend fun emit(value: Any?)
}

interface DataSource {
    suspend fun collectInto(sink: DataSink)
}

/** A sink that fails every emission with error. */
class FailingSink(private val error: Throwable) : DataSink {
    /**
     * Throws on the first emit, so any collection into this sink ends at once with error.
     */
    override suspend fun emit(value: Any?) = throw error
}

/**
 * Kind 0: each value goes to the emit action, whose false aborts the collection. Kind 1: each value
 * goes through the task block to the sink.
 */
class ForwardingSink(private val kind: Int, private val action: Any, private val sink: DataSink) : DataSink {
    /**
     * Fixes kind 1, with the task block as the action.
     */
    constructor(sink: DataSink, block: TaskBlock) : this(1, block, sink)

    override suspend fun emit(value: Any?) {
        if (kind == 1) {
            (action as TaskBlock).invoke(sink, value)
        } else if (!(action as EmitAction).onEmit(sink, value)) {
            throw AbortSignal(this)
        }
    }
}

object FlowSupport {
    /** Runs the completion action; an error it throws carries the flow's cause as suppressed. */
    suspend fun runCompletion(sink: DataSink, action: CompletionAction, cause: Throwable?) {
        try {
            action.onComplete(sink, cause)
        } catch (e: Throwable) {
            // Skipped when the action rethrows the cause itself, because a throwable cannot
            // suppress itself.
            if (cause != null && cause !== e) e.addSuppressed(cause)
            throw e
        }
    }

    /** Collects upstream into sink; returns upstream's error, rethrowing the sink's own and cancellations. */
    suspend fun collectCatching(upstream: DataSource, sink: DataSink): Throwable? {
        var downstream: Throwable? = null
        try {
            upstream.collectInto {
                try {
                    sink.emit(it)
                } catch (e: Throwable) {
                    // Marks the exception as the sink's own, so the outer catch can tell it apart
                    // from upstream failures.
                    downstream = e
                    throw e
                }
            }
        } catch (e: Throwable) {
            // Sink errors and cancellations propagate, and anything else that upstream threw is
            // returned. An IOException from upstream therefore comes back as the value, while the
            // same exception from the sink is thrown.
            if (e === downstream || e is CancellationException) throw e
            return e
        }
        return null
    }
}
