/*
 * Keeps the share callback; compareAndSet on pending lets only the first finisher answer it.
 */
package share

import java.util.concurrent.atomic.AtomicBoolean

/** The share result kept for the last call; pending is set once that result has been answered. */
class ShareState {
    @JvmField val pending = AtomicBoolean(false)
    @JvmField var callback: plugin.CallResult? = null
}
