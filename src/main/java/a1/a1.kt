package a1

import java.util.ArrayDeque

/** Told when the ring buffer drops an image; the buffer's owner closes it. */
class e_2

/** Ring buffer of images, newest first, guarded by W. */
class j_2(@JvmField val X: e_2?) {
    @JvmField val V = ArrayDeque<Any>()
    @JvmField val W = Any()

    /** Removes and returns the oldest image. */
    fun F(): Any = V.removeLast()
}
