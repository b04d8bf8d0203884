package l0

import f0.x_2
import z.t0_2

/** Image info that carries the capture result. */
class b_2(@JvmField val a: x_2, rotation: Int) : t0_2(rotation)
