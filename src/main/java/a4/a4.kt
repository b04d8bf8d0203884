package a4

import android.graphics.Bitmap
import android.util.Log
import h4.a_2
import java.util.concurrent.Executor
import y0.i_2
import y0.j_2
import z.n1_2

/** Runs each task on the calling thread. */
object f6_2 {
    @JvmStatic fun a(): Executor = Executor { it.run() }
}

/** The colour inverse of a bitmap. */
object f9 {
    @JvmStatic fun a(source: Bitmap): Bitmap {
        val pixels = IntArray(source.width * source.height)
        source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        for (i in pixels.indices) pixels[i] = pixels[i] xor 0xFFFFFF
        return Bitmap.createBitmap(pixels, source.width, source.height, Bitmap.Config.ARGB_8888)
    }
}

/** A frame's luminance plane as a grey bitmap. */
object i7 {
    @JvmStatic fun a(proxy: n1_2): Bitmap {
        val image = proxy.V.s()!!
        val plane = image.planes[0]
        val buffer = plane.buffer
        val pixels = IntArray(image.width * image.height)
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val luma = buffer.get(y * plane.rowStride + x * plane.pixelStride).toInt() and 0xFF
            pixels[y * image.width + x] = 0xFF shl 24 or (luma * 0x010101)
        }
        return Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888)
    }
}

/** Makes a completer, hands it to the resolver and returns it as the future. */
object n9 {
    @JvmStatic fun a(resolver: j_2): a_2 {
        val completer = i_2()
        completer.tag = resolver.c(completer)
        return completer
    }
}

object s9 {
    @JvmStatic fun f(): Boolean = Log.isLoggable("CXCP", Log.ERROR)
}

object w8 {
    @JvmStatic fun a(toIndex: Int, size: Int) {
        if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
