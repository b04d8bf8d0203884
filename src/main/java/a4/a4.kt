/*
 * Holds stateless helpers that share nothing between them. The pixel helpers each build a new
 * ARGB_8888 bitmap from a frame or another bitmap. The rest adapt executors, futures and logging
 * for the camera code.
 */
package a4

import android.graphics.Bitmap
import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import y0.Completer
import y0.Resolver
import z.ForwardingImageProxy

/** Runs each task on the calling thread. */
object DirectExecutor {
    /**
     * The task runs before execute returns, on the caller's thread, so anything it throws reaches
     * the caller.
     */
    @JvmStatic fun directExecutor(): Executor = Executor { it.run() }
}

/** The colour inverse of a bitmap. */
object BitmapInverter {
    @JvmStatic fun invert(source: Bitmap): Bitmap {
        val pixels = IntArray(source.width * source.height)
        source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        // XOR with 0xFFFFFF flips the three colour bytes and leaves alpha alone: opaque red
        // 0xFFFF0000 becomes 0xFF00FFFF.
        for (i in pixels.indices) pixels[i] = pixels[i] xor 0xFFFFFF
        return Bitmap.createBitmap(pixels, source.width, source.height, Bitmap.Config.ARGB_8888)
    }
}

/** A frame's luminance plane as a grey bitmap. */
object LumaBitmap {
    @JvmStatic fun fromFrame(proxy: ForwardingImageProxy): Bitmap {
        val image = proxy.wrapped.getImage()!!
        val plane = image.planes[0]
        val buffer = plane.buffer
        val pixels = IntArray(image.width * image.height)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            // Rows are addressed by rowStride and columns by pixelStride, so padding at the end of
            // a row is skipped. The read is by absolute index, which leaves the buffer's position
            // unchanged.
            val luma = buffer.get(y * plane.rowStride + x * plane.pixelStride).toInt() and 0xFF
            // Copies the byte into red, green and blue with full alpha: luma 0x80 gives
            // 0xFF808080.
            pixels[y * image.width + x] = 0xFF shl 24 or (luma * 0x010101)
        }
        return Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888)
    }
}

/** Makes a completer, hands it to the resolver and returns it as the future. */
object FutureAdapter {
    @JvmStatic fun getFuture(resolver: Resolver): ListenableFuture<Any?> {
        val completer = Completer()
        completer.tag = resolver.attachCompleter(completer)
        return completer
    }
}

object CameraLog {
    @JvmStatic fun isErrorLoggable(): Boolean = Log.isLoggable("CXCP", Log.ERROR)
}
