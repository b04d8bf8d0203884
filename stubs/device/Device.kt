// Stand-ins for camera hardware (a device is not rebuilt): a frame's Image and a camera that releases at once.
package device

import android.graphics.ImageFormat
import android.media.Image
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.nio.ByteBuffer

/** A grey picture, one luminance byte a pixel, as the camera's Y8 Image. */
class FrameImage(private val w: Int, private val h: Int, private val luma: ByteArray) : Image() {
    @JvmField var closed = false

    override fun getFormat() = ImageFormat.Y8
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0

    override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
        override fun getRowStride() = w
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luma)
    })

    override fun close() {
        closed = true
    }
}

class StubCamera : f0.CameraInternal {
    @JvmField var released = false

    override fun release(): ListenableFuture<*> {
        released = true
        return Futures.immediateFuture(null)
    }
}
