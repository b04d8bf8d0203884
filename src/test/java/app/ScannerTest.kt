/*
 * Runs Robolectric tests on the barcode scanner side. Frames are real QR codes encoded with ZXing
 * into 120 by 120 luma bytes and wrapped in forwarding proxies. Kind 11 passes them to the
 * analyzer, which reports into found and errors. Further tests cover events posted to the Dart
 * messenger on the main looper, surface requests, zoom, result and failure listeners, closing the
 * scanner, and one-time native loading.
 */
package app

import android.os.Looper
import android.util.Size
import app.camera.PluginCallbackAdapter
import app.camera.ZoomValue
import app.plugin.bridge.ChannelHandler
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.igfact.pos.Reply
import device.FrameImage
import io.flutter.embedding.engine.DartMessenger
import io.flutter.view.TextureRegistry
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import startup.NativeLoader
import z.ForwardingImageProxy
import z.ImageInfo
import z.ImageProxy

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    private val found = ArrayList<Any?>()
    private val errors = ArrayList<String>()
    private val scanner = BarcodeScanner()

    /**
     * The 500 matches the 500 ms after which the first test sees busy cleared.
     */
    private fun analyzer(mode: w4.DetectionSpeed = w4.DetectionSpeed.NORMAL, invert: Boolean = false, scanner: BarcodeScanner? = this.scanner) =
        v4.BarcodeAnalyzer(mode, 500, invert, scanner, { errors.add(it) }, { found.add(it) })

    /** A camera frame of a QR code holding text, dark on light, or light on dark when inverted. */
    private fun frame(text: String = "factura-001", inverted: Boolean = false, luma: ByteArray? = null): ForwardingImageProxy {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120)
        // Index it maps to column it % 120 and row it / 120, so 121 is column 1, row 1. Set
        // modules become 0 and clear ones -1, or the reverse when inverted.
        val bytes = luma ?: ByteArray(120 * 120) { if (matrix[it % 120, it / 120] != inverted) 0 else -1 }
        return ForwardingImageProxy(ImageProxy(FrameImage(120, 120, bytes), ImageInfo(90)), ImageInfo(90))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun processImageGivesTheBarcodeAndHoldsNormalModeForTheDelay() {
        val analyzer = analyzer()
        val first = frame()
        // NORMAL mode is still busy with the first frame, so the second is closed without decoding
        // and only one result is found.
        PluginCallbackAdapter(11, analyzer).processImage(first)
        val dropped = frame()
        PluginCallbackAdapter(11, analyzer).processImage(dropped)
        idle()
        assertEquals(listOf(listOf("factura-001")), found)
        // busy stays set after the result, and only idling the main looper for 500 ms clears it.
        assertTrue(first.closed && dropped.closed && analyzer.busy)
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        assertFalse(analyzer.busy)
    }

    @Test
    fun processImageBranches() {
        // invert mode decodes the inverted frame, and other modes take every frame
        val inverted = frame(inverted = true)
        // UNRESTRICTED mode with invert set still decodes the light-on-dark code.
        PluginCallbackAdapter(11, analyzer(w4.DetectionSpeed.UNRESTRICTED, invert = true)).processImage(inverted)
        idle()
        assertEquals(listOf(listOf("factura-001")), found)
        // no Image: closed; no scanner: released; conversion error: reported
        val empty = ForwardingImageProxy(ImageProxy(null, ImageInfo(0)), ImageInfo(0))
        PluginCallbackAdapter(11, analyzer(w4.DetectionSpeed.UNRESTRICTED)).processImage(empty)
        val unscanned = frame()
        PluginCallbackAdapter(11, analyzer(w4.DetectionSpeed.UNRESTRICTED, scanner = null)).processImage(unscanned)
        val broken = frame(luma = ByteArray(10))
        PluginCallbackAdapter(11, analyzer(w4.DetectionSpeed.UNRESTRICTED)).processImage(broken)
        idle()
        assertTrue(inverted.closed && empty.closed && unscanned.closed && broken.closed)
        assertEquals(1, found.size)
        assertEquals(1, errors.size)
    }

    @Test
    fun eventsReachTheListenerOnTheMainThreadUntilCancelled() {
        val messenger = DartMessenger()
        val handler = ChannelHandler(messenger)
        val name = "dev.steenbakker.mobile_scanner/scanner/event"
        // listen registers the stream. An event posted from another thread appears only after the
        // main looper runs.
        messenger.invokeMethod(name, "listen", null, Reply())
        Thread { handler.postEvent(mapOf("name" to "barcode")) }.apply { start(); join() }
        assertEquals(null, messenger.received[name])
        idle()
        assertEquals(listOf(mapOf("name" to "barcode")), messenger.received[name])
        // After cancel, later events are dropped, so one event remains.
        messenger.invokeMethod(name, "cancel", null, Reply())
        handler.postEvent(mapOf("name" to "late"))
        idle()
        assertEquals(1, messenger.received[name]!!.size)
    }

    @Test
    fun surfaceRequestGetsTheProducersSurfaceAtItsSize() {
        val producer = TextureRegistry().createSurfaceProducer()
        val request = z.SurfaceRequest(Size(640, 480))
        // The producer is sized to the request and its surface is given to it.
        PluginCallbackAdapter(analyzer(), producer).onSurfaceRequested(request)
        assertEquals(producer.getSurface(), request.surface)
        assertEquals(640 to 480, producer.width to producer.height)
    }

    @Test
    fun setZoomReachesTheCameraControl() {
        val control = f0.ZoomControl(ZoomValue(1f, 1f, 8f))
        val handler = v4.ScannerHandler(analyzer())
        handler.analyzer.camera = v0.BoundCamera(control)
        // With a bound camera, setZoom updates the control and returns true; with no camera it
        // returns false.
        assertTrue(PluginCallbackAdapter(0, handler).setZoom(2.5f))
        assertEquals(ZoomValue(2.5f, 1f, 8f), control.zoom)
        handler.analyzer.camera = null
        assertFalse(PluginCallbackAdapter(0, handler).setZoom(3f))
    }

    @Test
    fun listenersHandOnResultsAndFailuresAndCloseTheScanner() {
        val analyzer = analyzer()
        val proxy = frame()
        val image = com.google.mlkit.vision.common.InputImage.fromMediaImage(proxy.getImage()!!, 0)
        // The frame handler passes the result to the analyzer's callback and closes its frame.
        PluginCallbackAdapter(10, v4.FrameResultHandler(analyzer, proxy, image, java.util.concurrent.atomic.AtomicBoolean(), kotlin.jvm.internal.Ref.ObjectRef<Any?>())).onSuccess(listOf("a"))
        PluginCallbackAdapter(0, v4.ScanResultHandler { found.add(it) }).onSuccess(listOf("b"))
        assertEquals(listOf(listOf("a"), listOf("b")), found)
        assertTrue(proxy.closed)
        PluginCallbackAdapter(0, { message: Any? -> errors.add(message as String) }).onFailure(IllegalStateException("no camera"))
        assertEquals(listOf("no camera"), errors)
        // Completing the listener task closes the scanner.
        PluginCallbackAdapter(0, scanner).onComplete(e4.ListenerTask())
        assertTrue(scanner.closed)
    }

    @Test
    fun createDefaultLoadsOnce() {
        val handler = ChannelHandler.createDefault()
        // A second call does not load the native library again.
        ChannelHandler.createDefault()
        assertEquals(29, handler.kind)
        assertEquals(1, NativeLoader.loads)
    }
}
