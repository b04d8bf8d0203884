package v4

import android.graphics.Bitmap
import android.media.Image
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import z.n1_2

/** Turns a camera Image and its rotation into an InputImage. */
class MediaImageConverter {
    fun f(image: Image, rotation: Int): Any = InputImage.fromMediaImage(image, rotation)
}

/**
 * The barcode analyzer: s the detection speed, t the NORMAL-mode hold in ms, r to decode the
 * inverted frame, l the scanner, i the camera, d the error callback, onBarcodes the result callback.
 */
class q_2(
    @JvmField val s: w4.c_2,
    @JvmField val t: Long,
    @JvmField val r: Boolean,
    @JvmField val l: BarcodeScanner?,
    @JvmField val d: s_2,
    @JvmField val onBarcodes: (Any?) -> Any?,
) {
    @JvmField var n = false
    @JvmField var i: v0.b_2? = null
    @JvmField val g = MediaImageConverter()

    companion object {
        /** Recycles the held bitmap and closes the frame, once per guard. */
        @JvmStatic fun a(guard: AtomicBoolean, holder: Ref.ObjectRef<Any?>, proxy: n1_2) {
            if (guard.compareAndSet(false, true)) {
                (holder.element as Bitmap?)?.recycle()
                proxy.close()
            }
        }
    }
}

/** Hands a scan's results to a callback. */
open class i_2(@JvmField val onResult: (Any?) -> Any?) {
    open fun g(result: Any?) {
        onResult(result)
    }
}

/** Hands a frame's barcodes to the analyzer's callback, then releases the frame. */
class j_2(
    private val analyzer: q_2,
    private val proxy: n1_2,
    @JvmField val image: InputImage,
    private val guard: AtomicBoolean,
    private val holder: Ref.ObjectRef<Any?>,
) : i_2(analyzer.onBarcodes) {
    override fun g(result: Any?) {
        super.g(result)
        q_2.a(guard, holder, proxy)
    }
}

/** Reports a failed scan through the analyzer's error callback, then releases the frame. */
class k_2(private val analyzer: q_2, private val guard: AtomicBoolean, private val holder: Ref.ObjectRef<Any?>, private val proxy: n1_2) : e4.f_2 {
    override fun onFailure(exception: Exception) {
        analyzer.d.g(exception.localizedMessage ?: exception.toString())
        q_2.a(guard, holder, proxy)
    }
}

fun interface s_2 {
    fun g(message: String)
}

/** The scanner plugin's handler; e0 its analyzer. */
class v_2(@JvmField val e0: q_2)

/** No camera is bound. */
class b0_2 : Exception("No camera is bound")
