/*
 * Holds camera-side state. A zoom control replaces its value on each set, and a reader hands out
 * only the newest queued image. A repository is guarded by one lock, and the release callback
 * drains its releasing set and completes its deinit. A capture result carries focus, exposure and
 * white-balance states.
 */
package f0

import app.camera.ZoomValue
import com.google.common.util.concurrent.ListenableFuture
import y0.Completer
import z.ImageProxy

/** A camera's control. */
interface CameraControl

/** The camera control; setZoomRatio sets the zoom ratio and keeps it as the current zoom. */
class ZoomControl(@JvmField var zoom: ZoomValue) : CameraControl {
    fun setZoomRatio(ratio: Float) {
        // ZoomValue is rebuilt instead of changed, and the old minimum and maximum ratios are
        // carried over.
        zoom = ZoomValue(ratio, zoom.minZoomRatio, zoom.maxZoomRatio)
    }
}

/** A camera; release ends when its future does. */
interface CameraInternal {
    fun release(): ListenableFuture<*>
}

/** Told when the reader has an image. */
interface OnImageAvailableListener {
    fun onImageAvailable(reader: ImageReaderProxy)
}

/** An image reader fed by the camera. */
class ImageReaderProxy {
    @JvmField val images = ArrayDeque<ImageProxy>()
    @JvmField var closed = false

    /** The newest image, the older ones closed; null when none is waiting. */
    fun acquireLatestImage(): ImageProxy? {
        // Acquiring after close throws IllegalStateException with this message.
        check(!closed) { "Reader is closed" }
        // Closes every image except the last one queued: for a queue of a, b and c, a and b are
        // closed and c is returned.
        while (images.size > 1) images.removeFirst().close()
        // An empty queue gives null instead of throwing.
        return images.removeFirstOrNull()
    }
}

/** The camera repository's state; lock guards the rest. */
class CameraRepository {
    /**
     * Code synchronizes on this object before touching cameras, releasingCameras or the deinit
     * fields, as the release callback does.
     */
    @JvmField val lock = Any()
    @JvmField val cameras = LinkedHashMap<String, CameraInternal>()
    /**
     * Holds the cameras still releasing; when the set empties, the release callback sets
     * deinitCompleter.
     */
    @JvmField val releasingCameras = HashSet<CameraInternal>()
    @JvmField var deinitFuture: ListenableFuture<*>? = null
    @JvmField var deinitCompleter: Completer? = null
}

enum class AfState { INACTIVE, SCANNING, LOCKED_FOCUSED, PASSIVE_FOCUSED }

enum class AeState { SEARCHING, CONVERGED }

enum class AwbState { SEARCHING, CONVERGED }

/** A capture result's auto-focus, auto-exposure and white-balance states. */
class CameraCaptureResult(private val af: AfState, private val ae: AeState, private val awb: AwbState) {
    fun getAfState() = af
    fun getAeState() = ae
    fun getAwbState() = awb
}
