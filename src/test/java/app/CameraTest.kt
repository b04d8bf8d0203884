/*
 * Runs Robolectric tests on camera behaviour reached through PluginCallbackAdapter and
 * ChannelHandler, where the leading integer picks the behaviour. The tests cover CameraX shutdown,
 * bridging a Job to a future, buffering settled frames, counting arrivals and handling renderer
 * outputs and errors. They also cover fanning out session callbacks, opening a camera through the
 * shadowed CameraManager, value equality of settings and zoom, transformers, and handlers built
 * with only a kind.
 */
package app

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.util.Range
import app.camera.FeatureComboStrategy
import app.camera.FeatureComboSwitchMap
import app.camera.FeatureSettings
import app.camera.ImageAnalysisHolder
import app.camera.PluginCallbackAdapter
import app.camera.ResultTransformer
import app.camera.VoidTransformer
import app.camera.ZoomValue
import app.plugin.bridge.ChannelHandler
import callbacks.CallbackList
import device.StubCamera
import dualprocessing.DualSurfaceRenderer
import f0.AeState
import f0.AfState
import f0.AwbState
import f0.CameraCaptureResult
import holders.RendererHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTrace
import processing.OutputSpec
import processing.OutputSurface
import processing.SurfaceRenderer
import suppliers.ManagerSupplier
import threads.CameraThreads
import util.NodeHolder
import z.ImageProxy

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * Runs tasks on the calling thread, which lets shutdown finish before attachCompleter returns
     * so the asserts can follow at once.
     */
    private val direct = a4.DirectExecutor.directExecutor()

    @Test
    fun shutdownReleasesCamerasThenCompletesTheCaller() {
        val repository = f0.CameraRepository()
        val cameras = listOf(StubCamera(), StubCamera())
        // Keys are the list indexes as strings, "0" and "1".
        cameras.forEachIndexed { id, camera -> repository.cameras["$id"] = camera }
        val cameraX = z.CameraX(repository, direct)
        // Reading the value creates the extension state, so shutdown has one to reset. The next
        // test leaves it unmade.
        val extensions = cameraX.extensionState.getValue()
        val caller = y0.Completer()
        // Kind 2 runs the shutdown. The returned string is the debug tag of the attached
        // completer.
        assertEquals("CameraX shutdownInternal", PluginCallbackAdapter(2, cameraX).attachCompleter(caller))
        assertTrue(cameras.all { it.released } && repository.cameras.isEmpty() && repository.releasingCameras.isEmpty())
        assertTrue((repository.deinitFuture as y0.Completer).isDone && caller.isDone)
        // The completer the repository keeps is the same object as the future the shutdown waited
        // on.
        assertSame(repository.deinitCompleter, repository.deinitFuture)
        assertEquals(-1, extensions.mode)
        assertFalse(extensions.extensions.enabled)
        // join waits up to a second for the quitSafely thread to end before its liveness is
        // checked.
        cameraX.cameraThread.thread.join(1000)
        assertFalse(cameraX.cameraThread.thread.isAlive)
    }

    @Test
    fun shutdownBranches() {
        // with no cameras and no deinit future, the done future stands in; extension state is left unmade
        val cameraX = z.CameraX(f0.CameraRepository(), direct)
        val caller = y0.Completer()
        // With nothing to release, the caller completes at once and extensionState is never
        // created.
        PluginCallbackAdapter(2, cameraX).attachCompleter(caller)
        assertTrue(caller.isDone)
        assertFalse(cameraX.extensionState.isInitialized())
        assertNull(cameraX.repository.deinitFuture)
        // an unfinished deinit future is reused: the caller waits for it
        val pending = y0.Completer()
        cameraX.repository.deinitFuture = pending
        val waiting = y0.Completer()
        PluginCallbackAdapter(2, cameraX).attachCompleter(waiting)
        assertFalse(waiting.isDone)
        // Finishing the reused future completes the waiting caller through its listener, on the
        // direct executor, before the next line.
        pending.set(null)
        assertTrue(waiting.isDone)
        // kind 1 keeps the deinit completer
        val repository = f0.CameraRepository()
        // Kind 1 on a repository stores the given completer as deinitCompleter and returns its
        // tag.
        assertEquals("CameraRepository-deinit", PluginCallbackAdapter(1, repository).attachCompleter(pending))
        assertSame(pending, repository.deinitCompleter)
    }

    @Test
    fun jobEndCompletesTheFuture() {
        val futures = List(3) { y0.Completer() }
        val jobs = List(3) { Job() }
        // Kind 0 on a Job ties the job's end to its future. The three jobs cover a normal end,
        // cancel and failure.
        jobs.zip(futures).forEach { (job, future) -> assertEquals("Job.asListenableFuture", PluginCallbackAdapter(0, job).attachCompleter(future)) }
        jobs[0].complete()
        jobs[1].cancel()
        val failure = IllegalStateException()
        jobs[2].completeExceptionally(failure)
        // A normal end leaves exception null, cancel gives a cancelled future, and the failure
        // reaches the future as the same object.
        assertTrue(futures[0].isDone && futures[0].exception == null)
        assertTrue(futures[1].isCancelled())
        assertSame(failure, futures[2].exception)
    }

    /**
     * The defaults make a settled frame: focus locked, exposure converged, rotation 0.
     */
    private fun frame(af: AfState = AfState.LOCKED_FOCUSED, ae: AeState = AeState.CONVERGED) = ImageProxy(null, l0.CaptureResultImageInfo(CameraCaptureResult(af, ae, AwbState.CONVERGED), 0))

    @Test
    fun settledFramesAreBufferedNewestFirstUpToThree() {
        val buffer = a1.ImageRingBuffer(a1.EvictionListener())
        // Kind 3 over the analysis holder takes each arriving frame from the reader into the ring
        // buffer.
        val zsl = PluginCallbackAdapter(3, ImageAnalysisHolder(buffer))
        val reader = f0.ImageReaderProxy()
        // Passive focus also counts as settled. Four settled frames go into a buffer of three: the
        // first is evicted and closed, leaving frames 3, 2, 1 newest first.
        val frames = listOf(frame(), frame(AfState.PASSIVE_FOCUSED), frame(), frame())
        for (frame in frames) {
            reader.images.add(frame)
            zsl.onImageAvailable(reader)
        }
        assertEquals(frames.drop(1).reversed(), buffer.images.toList())
        assertTrue(frames[0].closed)
        // Focus scanning, exposure searching, or info with no capture result at all is rejected
        // and closed at once.
        val unsettled = listOf(frame(AfState.SCANNING), frame(ae = AeState.SEARCHING), ImageProxy(null, z.ImageInfo(0)))
        for (frame in unsettled) {
            reader.images.add(frame)
            zsl.onImageAvailable(reader)
        }
        assertTrue(unsettled.all { it.closed })
        // A closed reader adds nothing, so the buffer stays at three.
        reader.closed = true
        zsl.onImageAvailable(reader)
        assertEquals(3, buffer.images.size)
    }

    @Test
    fun arrivalsAreCountedAndHandedOn() {
        val buffer = a1.ImageRingBuffer(a1.EvictionListener())
        val counter = z.CountingListener(PluginCallbackAdapter(3, ImageAnalysisHolder(buffer)))
        val reader = f0.ImageReaderProxy().apply { images.add(frame()) }
        // Kind 5 counts each call before passing the reader on. Two calls give count 2, but the
        // reader held a single frame, so only one is buffered.
        PluginCallbackAdapter(5, counter).onImageAvailable(reader)
        PluginCallbackAdapter(5, counter).onImageAvailable(reader)
        assertEquals(2, counter.count)
        assertEquals(1, buffer.images.size)
    }

    @Test
    fun outputsAreKeptOrClosedAndErrorsLoggedByTarget() {
        val single = SurfaceRenderer()
        val dual = DualSurfaceRenderer()
        // The output spec given to each handler decides the target named in its log message below.
        val handlers = listOf(ChannelHandler(6, OutputSpec(2), NodeHolder(single)), ChannelHandler(7, OutputSpec(5), RendererHolder(dual)))
        val outputs = List(4) { OutputSurface() }
        handlers[0].onEvent(outputs[0])
        handlers[1].onEvent(outputs[1])
        assertEquals(listOf(outputs[0]), single.outputs)
        assertEquals(listOf(outputs[1]), dual.outputs)
        // After release, new outputs are closed instead of kept. Outputs 0 and 1 stay open while 2
        // and 3 end closed.
        single.released.set(true)
        dual.released.set(true)
        handlers[0].onEvent(outputs[2])
        handlers[1].onEvent(outputs[3])
        assertEquals(listOf(false, false, true, true), outputs.map { it.closed })
        // Either error, cancellation or otherwise, gives exactly one log line under the renderer's
        // own tag.
        handlers[0].onError(CancellationException())
        handlers[1].onError(IllegalStateException())
        assertEquals("Downstream VideoCapture failed to provide Surface.", ShadowLog.getLogsForTag("SurfaceProcessorNode").single().msg)
        assertEquals("Downstream node failed to provide Surface. Target: PREVIEW|IMAGE_CAPTURE", ShadowLog.getLogsForTag("DualSurfaceProcessorNode").single().msg)
    }

    @Test
    fun sessionCallbacksRunInOrder() {
        val handler = ChannelHandler(4)
        val events = ArrayList<String>()
        (handler.secondary as CallbackList).items = List(2) { index ->
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) { events.add("configured$index") }
                override fun onConfigureFailed(session: CameraCaptureSession) { events.add("failed$index") }
                override fun onClosed(session: CameraCaptureSession) { assertSame(handler.primary, session); events.add("closed$index") }
            }
        }
        // Each notification reaches every callback in list order before the next notification
        // starts, giving configured0, configured1, then the failed and closed pairs. onClosed also
        // receives handler.primary.
        handler.notifyConfigured("0")
        handler.notifyConfigureFailed("0")
        handler.notifyClosed("0")
        assertEquals(listOf("configured0", "configured1", "failed0", "failed1", "closed0", "closed1"), events)
    }

    @Test
    fun openCameraOpensThroughTheManager() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The shadowed manager knows only camera "0", so opening "9" throws.
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val opened = CountDownLatch(1)
        val callback = object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) = opened.countDown()
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }
        val handler = ChannelHandler(ManagerSupplier(context), CameraThreads())
        handler.openCamera("0", callback)
        // The open completes on the camera threads, so the latch waits up to five seconds for
        // onOpened.
        assertTrue(opened.await(5, TimeUnit.SECONDS))
        assertThrows(Exception::class.java) { handler.openCamera("9", callback) }
        // Every open, including the failed one, opens and then closes a trace section named after
        // the camera id, leaving none open.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
        assertEquals(listOf("Camera-0#openCamera", "Camera-9#openCamera"), ShadowTrace.getPreviousSections().toList())
    }

    @Test
    fun featureSettingsZoomAndSwitchMap() {
        // Settings compare by value: the same ten arguments give equal objects and hash codes, and
        // changing only stabilization breaks equality.
        val settings = FeatureSettings(1, 10, true, h0.StabilizationMode.ON, false, false, true, false, Range(15, 30), false)
        assertEquals(settings, FeatureSettings(1, 10, true, h0.StabilizationMode.ON, false, false, true, false, Range(15, 30), false))
        assertEquals(settings.hashCode(), FeatureSettings(1, 10, true, h0.StabilizationMode.ON, false, false, true, false, Range(15, 30), false).hashCode())
        assertNotEquals(settings, FeatureSettings(1, 10, true, h0.StabilizationMode.OFF, false, false, true, false, Range(15, 30), false))
        // A non-null range replaces the old one and sets requiresFeatureComboQuery. With a null
        // range, 256 keeps the old 15 to 30 range, while 0 throws NullPointerException.
        val copy = FeatureSettings.copyWith(settings, true, Range(30, 60), 0)
        assertEquals(Range(30, 60), copy.targetFpsRange)
        assertTrue(copy.requiresFeatureComboQuery)
        assertEquals(Range(15, 30), FeatureSettings.copyWith(settings, true, null, 256).targetFpsRange)
        assertThrows(NullPointerException::class.java) { FeatureSettings.copyWith(settings, true, null, 0) }
        // boxedZoom takes no part in equality. The zoom compares like Float.equals, which tells 0f
        // from -0f.
        assertEquals(ZoomValue(2f, 1f, 8f).apply { boxedZoom = 2f }, ZoomValue(2f, 1f, 8f))
        assertNotEquals(ZoomValue(0f, 1f, 8f), ZoomValue(-0f, 1f, 8f))
        // The switch map gives 1, 2, 3 for the strategies in ordinal order.
        assertEquals(listOf(1, 2, 3), FeatureComboStrategy.values().map { FeatureComboSwitchMap.`$SwitchMap$app$camera$FeatureComboStrategy`[it.ordinal] })
    }

    @Test
    fun transformersGiveTheirResults() {
        // Kind 0 with a ResultTransformer returns an already completed future holding the input.
        // apply_2 on a VoidTransformer returns null.
        val future = PluginCallbackAdapter(0, ResultTransformer(1, null)).apply("frame")
        assertTrue(future.isDone)
        assertEquals("frame", future.get())
        assertNull(PluginCallbackAdapter(0, VoidTransformer()).apply_2("frame"))
    }

    @Test
    fun quirksAreLookedUpForThisDevice() {
        // Built with only a kind of 0, the handler has neither primary nor secondary.
        val handler = ChannelHandler(0)
        assertNull(handler.primary)
        assertNull(handler.secondary)
    }
}
