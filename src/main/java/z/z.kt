package z

import android.media.Image
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import f0.j1_2
import f0.p0_2
import java.util.concurrent.Executor

/** CameraX: a its camera repository, n its camera thread, o its extension state, d_2 where shutdown completes. */
class w_2(@JvmField val a: p0_2, @JvmField val d_2: Executor) {
    @JvmField val n = CameraThread("CameraX")
    @JvmField val o = LazyRef { k1_2() }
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
class k1_2 {
    @JvmField val a = Any()
    @JvmField val b = Toggle()
    @JvmField val c = ArrayList<Any>()
    @JvmField var d = 0
}

/** Kind 1: completes the caller's completer once CameraX has shut down. */
class c_2(private val kind: Int, private val cameraX: w_2, private val completer: y0.i_2) : Runnable {
    override fun run() {
        completer.set(null)
    }
}

/** Counts arrivals under U, in W, and hands each reader on. */
class c1_2(private val next: j1_2) : j1_2 {
    @JvmField val U = Any()
    @JvmField var W = 0

    override fun d(reader: f0.k1_2) = next.d(reader)
}

/** Provides the surface for a request. */
fun interface f1_2 {
    fun b(request: r1_2)
}

/** Image info: d the rotation in degrees. */
open class t0_2(private val rotation: Int) {
    fun d() = rotation
}

/** A camera frame: g its info, s the Image under it. */
open class z0_2(private val image: Image?, private val info: t0_2) {
    @JvmField var closed = false

    open fun g() = info

    open fun s() = image

    open fun close() {
        closed = true
        image?.close()
    }
}

/** A frame wrapping another, V, with its own info, Y. */
class n1_2(@JvmField val V: z0_2, @JvmField val Y: t0_2) : z0_2(null, Y) {
    override fun s() = V.s()

    override fun close() {
        closed = true
        V.close()
    }
}

/** A request for a surface of size b; once it ends, the consumer gets the surface back. */
class r1_2(@JvmField val b: Size) {
    @JvmField var surface: Surface? = null
    private var onClose: Runnable? = null

    fun a(surface: Surface, executor: Executor, consumer: n2.i_2) {
        this.surface = surface
        onClose = Runnable { executor.execute { consumer.accept(surface) } }
    }

    fun close() {
        onClose?.run()
        onClose = null
    }
}
