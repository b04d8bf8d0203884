/*
 * Holds one instance in a fixed field, and declares a functional source that returns a non-null
 * instance.
 */
package inject

class InstanceHolder(@JvmField val instance: Any?)

fun interface InstanceSource {
    fun get(): Any
}
