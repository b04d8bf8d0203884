package v0

import f0.d0_2

/** A bound camera; o gives its control. */
class b_2(private val control: d0_2?) {
    fun o() = control
}
