/*
 * Exposes a bound camera's control, which is null when none was given.
 */
package v0

import f0.CameraControl

/** A bound camera; getCameraControl gives its control. */
class BoundCamera(private val control: CameraControl?) {
    fun getCameraControl() = control
}
