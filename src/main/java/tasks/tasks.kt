/*
 * Runs the share flow through task blocks. Kind 15 shares through the launcher and then answers
 * the kept call through a result block, which answers only when nothing has answered yet.
 */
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
class ResultBlock(private val kind: Int, private val handler: Any?, private val result: Any?) {
    fun invoke() {
        val state = (handler as ChannelHandler).secondary as ShareState
        // compareAndSet lets only the first finisher answer the call, even when several paths end
        // the same share.
        if (state.pending.compareAndSet(false, true)) (result as CallResult).complete(SharePlusPendingIntent.result)
    }
}

/** Kind 15: the launcher target shares the arguments, then onDone is done. Other kinds run target with the two values. */
class TaskBlock(private val target: Any?, private val onDone: Any?, private val arguments: Any?, private val extra: Any?, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(first: Any?, second: Any?) {
        // For any kind other than 15, target must be a suspend function of two arguments, or the
        // cast fails.
        if (kind == 15) {
            (target as ShareLauncher).share(arguments as Map<*, *>)
            (onDone as ResultBlock).invoke()
        } else {
            (target as suspend (Any?, Any?) -> Unit)(first, second)
        }
    }
}
