package v0

import f0.CameraControl

/** A bound camera; o gives its control. */
class BoundCamera(private val control: CameraControl?) {
    fun o() = control
}
