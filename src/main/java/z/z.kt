/*
 * Provides the camera-side types used by the plugin code. CameraX holds a repository, an executor,
 * a started HandlerThread and an ExtensionState that is made only on first use. ImageProxy and
 * ForwardingImageProxy model frames whose close sets a flag and releases the underlying Image.
 * SurfaceRequest keeps a provided surface and hands it back to the consumer when the request is
 * closed.
 */
package z

import android.media.Image
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import f0.CameraRepository
import f0.OnImageAvailableListener
import java.util.concurrent.Executor

/** CameraX: its camera repository, camera thread and extension state; executor is where shutdown completes. */
class CameraX(@JvmField val repository: CameraRepository, @JvmField val executor: Executor) {
    /**
     * The HandlerThread starts during construction, so every CameraX has a live looper until
     * quitSafely is called.
     */
    @JvmField val cameraThread = CameraThread("CameraX")
    /**
     * Nothing creates the state until getValue is called, so isInitialized tells whether anything
     * has touched it.
     */
    @JvmField val extensionState = LazyRef { ExtensionState() }
}

/** A background thread for the camera; quitSafely stops it. */
class CameraThread(name: String) {
    @JvmField val thread = HandlerThread(name).apply { start() }

    /**
     * quitSafely lets messages that are already due be handled before the looper stops, after
     * which the thread ends.
     */
    fun quitSafely() = thread.quitSafely()
}

/** A value made on first use; isInitialized says whether it has been made. */
class LazyRef<T>(private val init: () -> T) {
    /**
     * Kotlin's default lazy is synchronized, so init runs at most once even across threads.
     */
    private val lazy = lazy(init)

    fun isInitialized() = lazy.isInitialized()

    fun getValue() = lazy.value
}

/**
 * A flag that starts true; disable only clears it, and nothing here sets it back.
 */
class Toggle {
    @JvmField var enabled = true

    fun disable() {
        enabled = false
    }
}

/** Extension state: lock guards it, extensions turns them on and off, sessions holds the sessions. */
class ExtensionState {
    @JvmField val lock = Any()
    @JvmField val extensions = Toggle()
    @JvmField val sessions = ArrayList<Any>()
    /**
     * Shutdown sets mode to -1, as the camera tests check.
     */
    @JvmField var mode = 0
}

/** Kind 1: completes the caller's completer once CameraX has shut down. */
class ShutdownDone(private val kind: Int, private val cameraX: CameraX, private val completer: y0.Completer) : Runnable {
    override fun run() {
        // Completes the caller's completer with null. Its queued listeners then run on their
        // executors.
        completer.set(null)
    }
}

/** Counts arrivals under lock, in count, and hands each reader on. */
class CountingListener(private val next: OnImageAvailableListener) : OnImageAvailableListener {
    @JvmField val lock = Any()
    @JvmField var count = 0

    /**
     * Only forwards the reader; count and lock are left for callers to update.
     */
    override fun onImageAvailable(reader: f0.ImageReaderProxy) = next.onImageAvailable(reader)
}

/** Provides the surface for a request. */
fun interface SurfaceProvider {
    fun onSurfaceRequested(request: SurfaceRequest)
}

/** Image info: the rotation in degrees. */
open class ImageInfo(private val rotation: Int) {
    fun getRotationDegrees() = rotation
}

/** A camera frame: its info and the Image under it. */
open class ImageProxy(private val image: Image?, private val info: ImageInfo) {
    @JvmField var closed = false

    open fun getImageInfo() = info

    open fun getImage() = image

    open fun close() {
        closed = true
        // With no Image, closing only sets the flag.
        image?.close()
    }
}

/** A frame wrapping another with its own info. */
class ForwardingImageProxy(@JvmField val wrapped: ImageProxy, @JvmField val imageInfo: ImageInfo) : ImageProxy(null, imageInfo) {
    /**
     * The pixels come from the wrapped frame, while getImageInfo returns this wrapper's own info,
     * so the two can report different rotations.
     */
    override fun getImage() = wrapped.getImage()

    /**
     * One close releases both layers: the wrapped frame and its Image.
     */
    override fun close() {
        closed = true
        wrapped.close()
    }
}

/** A request for a surface of the given resolution; once it ends, the consumer gets the surface back. */
class SurfaceRequest(@JvmField val resolution: Size) {
    @JvmField var surface: Surface? = null
    private var onClose: Runnable? = null

    fun provideSurface(surface: Surface, executor: Executor, consumer: n2.SurfaceRelease) {
        this.surface = surface
        // The consumer is not called now. It is queued on executor only when close runs, and it
        // receives the same surface.
        onClose = Runnable { executor.execute { consumer.accept(surface) } }
    }

    fun close() {
        // Clearing onClose after running it makes a second close do nothing, so the surface goes
        // back at most once. A close before provideSurface also does nothing.
        onClose?.run()
        onClose = null
    }
}
