package a1

import java.util.ArrayDeque

/** Told when the ring buffer drops an image; the buffer's owner closes it. */
class EvictionListener

/** Ring buffer of images, newest first, guarded by W. */
class ImageRingBuffer(@JvmField val X: EvictionListener?) {
    @JvmField val V = ArrayDeque<Any>()
    @JvmField val W = Any()

    /** Removes and returns the oldest image. */
    fun F(): Any = V.removeLast()
}
