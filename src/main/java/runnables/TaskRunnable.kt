package runnables

import app.plugin.bridge.ChannelHandler
import channels.EventEmitter
import processing.OutputSurface
import processing.SurfaceRenderer

/** Kind 24 sends b to the handler a's listener, if one listens. Kinds 12 and 16: the renderer a keeps the output b. */
class TaskRunnable(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            24 -> ((a as ChannelHandler).primary as EventEmitter?)?.success(b)
            else -> (a as SurfaceRenderer).outputs.add(b as OutputSurface)
        }
    }
}
