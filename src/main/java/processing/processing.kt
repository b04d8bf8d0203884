/*
 * Models surface processing. Outputs only record that they were closed. The renderer collects the
 * outputs it is given and runs each task right away on the caller's thread, or runs the failure
 * task instead once it has been released.
 */
package processing

import java.util.concurrent.atomic.AtomicBoolean

/** An output surface handed to a surface processor. */
class OutputSurface {
    @JvmField var closed = false

    fun close() {
        closed = true
    }
}

/** Which targets (a mask of SurfaceTargets) an output serves. */
class OutputSpec(@JvmField val target: Int)

/**
 * Stand-in for a GL surface renderer (a renderer is not rebuilt): it keeps the outputs it is given
 * and runs each task at once, or its onFailure once released.
 */
open class SurfaceRenderer {
    /**
     * Atomic, so a release made on one thread is seen by execute on another.
     */
    @JvmField val released = AtomicBoolean(false)
    @JvmField val outputs = ArrayList<OutputSurface>()

    fun execute(task: Runnable, onFailure: Runnable) = (if (released.get()) onFailure else task).run()
}
