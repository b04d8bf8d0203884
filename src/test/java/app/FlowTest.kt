/*
 * Runs plain JUnit tests on flow operators that ChannelHandler builds over upstream flows, with
 * the kind choosing the operator. collect runs a source to the end in runBlocking and gathers what
 * reaches the sink. upstream emits its values and can then throw the shared failure. The tests
 * check completion actions, start actions, error blocks, dropping repeated values, stopping early,
 * mapping through a task block, and delayedCall waiting on a job.
 */
package app

import actions.CompletionAction
import actions.EmitAction
import actions.StartAction
import app.flow.TaskRunner
import app.flow.delayedCall
import app.plugin.bridge.ChannelHandler
import flowinternal.AbortSignal
import flows.DataSink
import flows.DataSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import plugin.UpstreamFlow
import tasks.ErrorBlock
import tasks.TaskBlock
import tasks.TaskFlow

class FlowTest {
    /**
     * A single shared instance, so tests can assert the very same object is rethrown or passed on.
     */
    private val failure = IllegalStateException("upstream")

    private fun collect(source: DataSource) = ArrayList<Any?>().also { list -> runBlocking { source.collectInto { list.add(it) } } }

    private fun upstream(vararg values: Any?, fail: Boolean = false) = UpstreamFlow(flow {
        values.forEach { emit(it) }
        // Thrown only after every value has been emitted, so downstream sees the values first.
        if (fail) throw failure
    })

    /** The "rest" kind: each value through the task block to the sink. */
    private fun passing(source: TaskFlow, block: suspend (DataSink, Any?) -> Unit = { sink, value -> sink.emit(value) }) =
        ChannelHandler(0, source, TaskBlock(block, null, null, null, 0))

    @Test
    fun completionRunsAfterUpstreamWithItsCause() {
        // Kind 13 runs the completion action after upstream ends. With no error the cause is null,
        // giving "done null".
        assertEquals(listOf(1, 2, "done null"), collect(ChannelHandler(13, upstream(1, 2), CompletionAction { sink, cause -> sink.emit("done $cause") })))
        var cause: Throwable? = null
        val failed = ChannelHandler(13, upstream(1, fail = true), CompletionAction { sink, e ->
            cause = e
            // After an upstream failure the sink rejects emits with IllegalStateException, and the
            // original failure still reaches the collector.
            assertThrows(IllegalStateException::class.java) { runBlocking { sink.emit("late") } }
        })
        assertSame(failure, assertThrows(IllegalStateException::class.java) { collect(failed) })
        assertSame(failure, cause)
        var kept: DataSink? = null
        // An exception from the action itself escapes, and the sink it was given cannot be used
        // afterwards.
        assertThrows(ArithmeticException::class.java) { collect(ChannelHandler(13, upstream(), CompletionAction { sink, _ -> kept = sink; throw ArithmeticException() })) }
        assertThrows(IllegalStateException::class.java) { runBlocking { kept!!.emit("after release") } }
    }

    @Test
    fun startActionEmitsFirst() {
        // Kind 14 runs the start action before collecting upstream, so 0 comes before 1.
        assertEquals(listOf(0, 1), collect(ChannelHandler(14, StartAction { it.emit(0) }, upstream(1))))
    }

    @Test
    fun errorBlockRunsOnlyOnUpstreamErrors() {
        val block = ErrorBlock { sink, error -> sink.emit("caught ${error.message}") }
        // Kind 15 handles only upstream errors. A failing upstream gets "caught upstream" after 1,
        // a clean upstream adds nothing, and an exception thrown by the collector passes through
        // untouched.
        assertEquals(listOf(1, "caught upstream"), collect(ChannelHandler(15, passing(upstream(1, fail = true)), block)))
        assertEquals(listOf(1), collect(ChannelHandler(15, passing(upstream(1)), block)))
        val downstream = ChannelHandler(15, passing(upstream(1)), block)
        assertThrows(ArithmeticException::class.java) { runBlocking { downstream.collectInto { throw ArithmeticException() } } }
    }

    @Test
    fun statefulOperatorSeesEarlierValues() {
        // Only the previous key is compared: 1, 1, 2, 2, 1 becomes 1, 2, 1.
        assertEquals(listOf(1, 2, 1), collect(ChannelHandler(upstream(1, 1, 2, 2, 1)) { it }))
    }

    @Test
    fun emitActionFalseEndsOnlyItsOwnCollection() {
        val action = EmitAction { sink, value -> sink.emit(value); value != 2 }
        // Returning false at value 2 stops the collection after 2 is emitted, so 3 is never seen.
        assertEquals(listOf(1, 2), collect(ChannelHandler(17, passing(upstream(1, 2, 3)), action)))
        // An AbortSignal with a different owner is not this action's stop, so it escapes to the
        // caller.
        val foreign = passing(upstream(1)) { _, _ -> throw AbortSignal(Any()) }
        assertThrows(AbortSignal::class.java) { collect(ChannelHandler(17, foreign, action)) }
    }

    @Test
    fun restGoesThroughTheTaskBlock() {
        // Each value goes through the block: 1 and 2 become 10 and 20.
        assertEquals(listOf(10, 20), collect(passing(upstream(1, 2)) { sink, value -> sink.emit(value as Int * 10) }))
    }

    @Test
    fun delayedCallWaitsForTheTask() = runBlocking {
        val task = Job()
        val call = launch { TaskRunner(task).delayedCall()(this) }
        // yield lets the launched call start and suspend on the unfinished job. It ends only after
        // task.complete.
        yield()
        assertFalse(call.isCompleted)
        task.complete()
        call.join()
        assertTrue(call.isCompleted)
    }
}
