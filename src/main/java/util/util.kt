/*
 * Holds channel call data and a node, and throws IllegalArgumentException with a message.
 */
package util

class ChannelCall(@JvmField val method: String, @JvmField val arguments: Any?)

class NodeHolder(@JvmField val node: Any?)

object Failures {
    fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}
