/*
 * Holds logging wrappers, the naming of surface target masks, and the creation of callback lists.
 */
package common

import android.util.Log
import callbacks.CallbackList

/** The state a kind-29 scanner handler starts with. */
class ScannerState

object CameraLogger {
    fun debug(tag: String, message: String) = Log.d(tag, message)
    fun warn(tag: String, message: String, th: Throwable) = Log.w(tag, message, th)
}

/** Names the targets in a mask of PREVIEW (1), VIDEO_CAPTURE (2) and IMAGE_CAPTURE (4). */
object SurfaceTargets {
    private val names = linkedMapOf(1 to "PREVIEW", 2 to "VIDEO_CAPTURE", 4 to "IMAGE_CAPTURE")

    /**
     * Keeps the names whose bit is set, in map order: mask 5 gives PREVIEW|IMAGE_CAPTURE, mask 0
     * gives an empty string, and bits other than 1, 2 and 4 are ignored.
     */
    fun nameOf(targets: Int) = names.filterKeys { targets and it != 0 }.values.joinToString("|")
}

object StateHolders {
    fun create(initial: List<*>) = CallbackList(initial)
}
