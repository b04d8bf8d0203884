package f0

import app.camera.ZoomValue
import h4.a_2
import y0.i_2
import z.z0_2

/** A camera's control. */
interface d0_2

/** The camera control; i sets the zoom ratio and keeps it as the current zoom. */
class c_2(@JvmField var zoom: ZoomValue) : d0_2 {
    fun i(ratio: Float) {
        zoom = ZoomValue(ratio, zoom.minZoomRatio, zoom.maxZoomRatio)
    }
}

/** A camera; release ends when its future does. */
interface g0_2 {
    fun release(): a_2
}

/** Told when the reader has an image. */
interface j1_2 {
    fun d(reader: k1_2)
}

/** An image reader fed by the camera. */
class k1_2 {
    @JvmField val images = ArrayDeque<z0_2>()
    @JvmField var closed = false

    /** The newest image, the older ones closed; null when none is waiting. */
    fun acquireLatestImage(): z0_2? {
        check(!closed) { "Reader is closed" }
        while (images.size > 1) images.removeFirst().close()
        return images.removeFirstOrNull()
    }
}

/** The camera repository's state; a guards the rest. */
class p0_2 {
    @JvmField val a = Any()
    @JvmField val b = LinkedHashMap<String, g0_2>()
    @JvmField val c = HashSet<g0_2>()
    @JvmField var d: a_2? = null
    @JvmField var e: i_2? = null
}

enum class u_2 { INACTIVE, SCANNING, LOCKED_FOCUSED, PASSIVE_FOCUSED }

enum class t_2 { SEARCHING, CONVERGED }

enum class v_2 { SEARCHING, CONVERGED }

/** A capture result's auto-focus, auto-exposure and white-balance states. */
class x_2(private val af: u_2, private val ae: t_2, private val awb: v_2) {
    fun g() = af
    fun e() = ae
    fun f() = awb
}
