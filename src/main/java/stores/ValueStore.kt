/*
 * Holds a current value and a concurrent map of entries; remove returns the removed entry, or null
 * when the key was absent.
 */
package stores

import java.util.concurrent.ConcurrentHashMap

/** The current value, and entries by key. */
class ValueStore(@JvmField var value: Any?) {
    @JvmField val entries = ConcurrentHashMap<String, Any>()

    fun get() = value

    fun remove(key: String) = entries.remove(key)
}
