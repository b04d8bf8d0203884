/*
 * Chooses its action by kind: kind 24 emits value through the handler's emitter, and every other
 * kind adds value to the renderer's outputs.
 */
package runnables

import app.plugin.bridge.ChannelHandler
import channels.EventEmitter
import processing.OutputSurface
import processing.SurfaceRenderer

/** Kind 24 sends value to the handler target's listener, if one listens. Kinds 12 and 16: the renderer target keeps the output value. */
class TaskRunnable(private val kind: Int, private val target: Any?, private val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // When no emitter is set, the safe call makes this a no-op.
            24 -> ((target as ChannelHandler).primary as EventEmitter?)?.success(value)
            else -> (target as SurfaceRenderer).outputs.add(value as OutputSurface)
        }
    }
}
