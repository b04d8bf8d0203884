/*
 * Provides a capture session whose only state is a closed flag. Every capture call does nothing
 * and returns sequence id 0, and prepare, teardown and finalize do nothing either.
 */
package session

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.os.Handler
import android.view.Surface

/** Stand-in for a device's capture session (a device is not rebuilt): it only knows whether it is closed. */
class CaptureSession : CameraCaptureSession() {
    @JvmField var closed = false

    /**
     * Throws UnsupportedOperationException, so nothing may ask this session for its device.
     */
    override fun getDevice(): CameraDevice = throw UnsupportedOperationException()
    override fun prepare(surface: Surface) {}
    override fun prepare(maxCount: Int, surface: Surface) {}
    override fun tearDown(surface: Surface) {}
    override fun finalizeOutputConfigurations(configs: MutableList<OutputConfiguration>) {}
    override fun capture(request: CaptureRequest, listener: CaptureCallback?, handler: Handler?) = 0
    override fun captureBurst(requests: MutableList<CaptureRequest>, listener: CaptureCallback?, handler: Handler?) = 0
    override fun setRepeatingRequest(request: CaptureRequest, listener: CaptureCallback?, handler: Handler?) = 0
    override fun setRepeatingBurst(requests: MutableList<CaptureRequest>, listener: CaptureCallback?, handler: Handler?) = 0
    override fun stopRepeating() {}
    override fun abortCaptures() {}
    /**
     * Not reprocessable, which is why getInputSurface returns null.
     */
    override fun isReprocessable() = false
    override fun getInputSurface(): Surface? = null
    /**
     * Only records the flag, so closing twice has the same effect as closing once.
     */
    override fun close() {
        closed = true
    }
}

/**
 * Holds a session state value, which is null until it is set.
 */
class SessionState {
    @JvmField var state: Any? = null
}
