package tasks

import app.plugin.bridge.ChannelHandler
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import flows.DataSink
import plugin.CallResult
import share.ShareState
import ui.ShareLauncher

typealias TaskFlow = plugin.UpstreamFlow

fun interface ErrorBlock {
    suspend fun handle(sink: DataSink, error: Throwable)
}

/** Kind 7: once the share is handed on, answers the kept call with the chosen target, if not yet answered. */
class ResultBlock(private val kind: Int, private val a: Any?, private val b: Any?) {
    fun invoke() {
        val state = (a as ChannelHandler).secondary as ShareState
        if (state.pending.compareAndSet(false, true)) (b as CallResult).complete(SharePlusPendingIntent.result)
    }
}

/** Kind 15: the launcher a shares the arguments c, then b is done. Other kinds run a with the two values. */
class TaskBlock(private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(first: Any?, second: Any?) {
        if (kind == 15) {
            (a as ShareLauncher).share(c as Map<*, *>)
            (b as ResultBlock).invoke()
        } else {
            (a as suspend (Any?, Any?) -> Unit)(first, second)
        }
    }
}
