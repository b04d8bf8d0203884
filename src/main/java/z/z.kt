package z

import android.media.Image
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import f0.CameraRepository
import f0.OnImageAvailableListener
import java.util.concurrent.Executor

/** CameraX: a its camera repository, n its camera thread, o its extension state, d_2 where shutdown completes. */
class CameraX(@JvmField val a: CameraRepository, @JvmField val d_2: Executor) {
    @JvmField val n = CameraThread("CameraX")
    @JvmField val o = LazyRef { ExtensionState() }
}

/** A background thread for the camera; f stops it. */
class CameraThread(name: String) {
    @JvmField val thread = HandlerThread(name).apply { start() }

    fun f() = thread.quitSafely()
}

/** A value made on first use; a says whether it has been made. */
class LazyRef<T>(private val init: () -> T) {
    private val lazy = lazy(init)

    fun a() = lazy.isInitialized()

    fun getValue() = lazy.value
}

class Toggle {
    @JvmField var enabled = true

    fun disable() {
        enabled = false
    }
}

/** Extension state: a guards it, b turns extensions on and off, c holds the sessions, d the mode. */
class ExtensionState {
    @JvmField val a = Any()
    @JvmField val b = Toggle()
    @JvmField val c = ArrayList<Any>()
    @JvmField var d = 0
}

/** Kind 1: completes the caller's completer once CameraX has shut down. */
class ShutdownDone(private val kind: Int, private val cameraX: CameraX, private val completer: y0.Completer) : Runnable {
    override fun run() {
        completer.set(null)
    }
}

/** Counts arrivals under U, in W, and hands each reader on. */
class CountingListener(private val next: OnImageAvailableListener) : OnImageAvailableListener {
    @JvmField val U = Any()
    @JvmField var W = 0

    override fun d(reader: f0.ImageReaderProxy) = next.d(reader)
}

/** Provides the surface for a request. */
fun interface SurfaceProvider {
    fun b(request: SurfaceRequest)
}

/** Image info: d the rotation in degrees. */
open class ImageInfo(private val rotation: Int) {
    fun d() = rotation
}

/** A camera frame: g its info, s the Image under it. */
open class ImageProxy(private val image: Image?, private val info: ImageInfo) {
    @JvmField var closed = false

    open fun g() = info

    open fun s() = image

    open fun close() {
        closed = true
        image?.close()
    }
}

/** A frame wrapping another, V, with its own info, Y. */
class ForwardingImageProxy(@JvmField val V: ImageProxy, @JvmField val Y: ImageInfo) : ImageProxy(null, Y) {
    override fun s() = V.s()

    override fun close() {
        closed = true
        V.close()
    }
}

/** A request for a surface of size b; once it ends, the consumer gets the surface back. */
class SurfaceRequest(@JvmField val b: Size) {
    @JvmField var surface: Surface? = null
    private var onClose: Runnable? = null

    fun a(surface: Surface, executor: Executor, consumer: n2.SurfaceRelease) {
        this.surface = surface
        onClose = Runnable { executor.execute { consumer.accept(surface) } }
    }

    fun close() {
        onClose?.run()
        onClose = null
    }
}
