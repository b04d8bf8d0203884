/*
 * Keeps images in a deque beside a lock object; removal takes from the tail, where the oldest
 * image sits, and throws NoSuchElementException when the deque is empty.
 */
package a1

import java.util.ArrayDeque

/** Told when the ring buffer drops an image; the buffer's owner closes it. */
class EvictionListener

/** Ring buffer of images, newest first, guarded by lock. */
class ImageRingBuffer(@JvmField val onRemove: EvictionListener?) {
    @JvmField val images = ArrayDeque<Any>()
    @JvmField val lock = Any()

    /** Removes and returns the oldest image. */
    fun removeOldest(): Any = images.removeLast()
}
