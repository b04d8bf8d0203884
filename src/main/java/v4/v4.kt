/*
 * Provides the parts of barcode analysis. The analyzer holds the settings, a busy flag and the
 * callbacks. For each frame, a result handler or a failure handler passes the outcome to those
 * callbacks and then releases the frame through a guard they share, so the bitmap is recycled and
 * the frame closed exactly once, whichever handler runs.
 */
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
    /**
     * The rotation is passed on unchanged.
     */
    fun convert(image: Image, rotation: Int): InputImage = InputImage.fromMediaImage(image, rotation)
}

/**
 * The barcode analyzer: the detection speed, the NORMAL-mode hold in ms, whether to decode the
 * inverted frame, the scanner, the camera, and the error and result callbacks.
 */
class BarcodeAnalyzer(
    @JvmField val speed: w4.DetectionSpeed,
    @JvmField val delayMillis: Long,
    @JvmField val invert: Boolean,
    @JvmField val scanner: BarcodeScanner?,
    @JvmField val onError: ErrorCallback,
    @JvmField val onBarcodes: (Any?) -> Any?,
) {
    /**
     * Set while a frame is being processed; a posted kind-21 task clears it.
     */
    @JvmField var busy = false
    @JvmField var camera: v0.BoundCamera? = null
    @JvmField val imageConverter = MediaImageConverter()

    companion object {
        /** Recycles the held bitmap and closes the frame, once per guard. */
        @JvmStatic fun release(guard: AtomicBoolean, holder: Ref.ObjectRef<Any?>, proxy: ForwardingImageProxy) {
            // The guard lets release run only once, even when both a success path and a failure
            // path reach it for the same frame.
            if (guard.compareAndSet(false, true)) {
                (holder.element as Bitmap?)?.recycle()
                proxy.close()
            }
        }
    }
}

/** Hands a scan's results to a callback. */
open class ScanResultHandler(@JvmField val onResult: (Any?) -> Any?) {
    open fun handle(result: Any?) {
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
    override fun handle(result: Any?) {
        super.handle(result)
        // Runs after the callback, so the frame stays open while the callback handles the results.
        BarcodeAnalyzer.release(guard, holder, proxy)
    }
}

/** Reports a failed scan through the analyzer's error callback, then releases the frame. */
class FrameFailureHandler(private val analyzer: BarcodeAnalyzer, private val guard: AtomicBoolean, private val holder: Ref.ObjectRef<Any?>, private val proxy: ForwardingImageProxy) : e4.OnFailureListener {
    override fun onFailure(exception: Exception) {
        // Uses toString when the exception has no localized message.
        analyzer.onError.onError(exception.localizedMessage ?: exception.toString())
        BarcodeAnalyzer.release(guard, holder, proxy)
    }
}

fun interface ErrorCallback {
    fun onError(message: String)
}

/** The scanner plugin's handler and its analyzer. */
class ScannerHandler(@JvmField val analyzer: BarcodeAnalyzer)

/** No camera is bound. */
class NoCameraException : Exception("No camera is bound")
