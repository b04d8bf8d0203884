/*
 * Runs one of two actions chosen by kind: kind 21 clears the analyzer's busy flag, and any other
 * kind casts the target to an output surface and closes it.
 */
package androidx.lifecycle

import processing.OutputSurface
import v4.BarcodeAnalyzer

/** Kind 21: re-opens the analyzer for the next frame. Kind 5: closes an output the renderer could not take. */
class PostedTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            21 -> (target as BarcodeAnalyzer).busy = false
            else -> (target as OutputSurface).close()
        }
    }
}
