/*
 * label prefixes a camera id with Camera-, so id 0 gives Camera-0.
 */
package cameras

object CameraTrace {
    fun label(cameraId: String) = "Camera-$cameraId"
}

/** Controls a camera for its observer. */
interface CameraController

/** Observes a camera's state. */
interface CameraObserver
