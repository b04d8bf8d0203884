package v4

import android.graphics.Bitmap
import android.media.Image
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import z.ForwardingImageProxy

/** Turns a camera Image and its rotation into an InputImage. */
class MediaImageConverter {
    fun f(image: Image, rotation: Int): Any = InputImage.fromMediaImage(image, rotation)
}

/**
 * The barcode analyzer: s the detection speed, t the NORMAL-mode hold in ms, r to decode the
 * inverted frame, l the scanner, i the camera, d the error callback, onBarcodes the result callback.
 */
class BarcodeAnalyzer(
    @JvmField val s: w4.DetectionSpeed,
    @JvmField val t: Long,
    @JvmField val r: Boolean,
    @JvmField val l: BarcodeScanner?,
    @JvmField val d: ErrorCallback,
    @JvmField val onBarcodes: (Any?) -> Any?,
) {
    @JvmField var n = false
    @JvmField var i: v0.BoundCamera? = null
    @JvmField val g = MediaImageConverter()

    companion object {
        /** Recycles the held bitmap and closes the frame, once per guard. */
        @JvmStatic fun a(guard: AtomicBoolean, holder: Ref.ObjectRef<Any?>, proxy: ForwardingImageProxy) {
            if (guard.compareAndSet(false, true)) {
                (holder.element as Bitmap?)?.recycle()
                proxy.close()
            }
        }
    }
}

/** Hands a scan's results to a callback. */
open class ScanResultHandler(@JvmField val onResult: (Any?) -> Any?) {
    open fun g(result: Any?) {
        onResult(result)
    }
}

/** Hands a frame's barcodes to the analyzer's callback, then releases the frame. */
class FrameResultHandler(
    private val analyzer: BarcodeAnalyzer,
    private val proxy: ForwardingImageProxy,
    @JvmField val image: InputImage,
    private val guard: AtomicBoolean,
    private val holder: Ref.ObjectRef<Any?>,
) : ScanResultHandler(analyzer.onBarcodes) {
    override fun g(result: Any?) {
        super.g(result)
        BarcodeAnalyzer.a(guard, holder, proxy)
    }
}

/** Reports a failed scan through the analyzer's error callback, then releases the frame. */
class FrameFailureHandler(private val analyzer: BarcodeAnalyzer, private val guard: AtomicBoolean, private val holder: Ref.ObjectRef<Any?>, private val proxy: ForwardingImageProxy) : e4.OnFailureListener {
    override fun onFailure(exception: Exception) {
        analyzer.d.g(exception.localizedMessage ?: exception.toString())
        BarcodeAnalyzer.a(guard, holder, proxy)
    }
}

fun interface ErrorCallback {
    fun g(message: String)
}

/** The scanner plugin's handler; e0 its analyzer. */
class ScannerHandler(@JvmField val e0: BarcodeAnalyzer)

/** No camera is bound. */
class NoCameraException : Exception("No camera is bound")
