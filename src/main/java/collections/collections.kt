/*
 * Shares one empty list, map and set, and wraps an array as a fixed-size list that writes through
 * to the array.
 */
package collections

class EmptyItems {
    companion object {
        @JvmField val INSTANCE: List<Any?> = emptyList()
    }
}

class NoEntries {
    companion object {
        @JvmField val INSTANCE: Map<Any?, Any?> = emptyMap()
    }
}

class NoElements {
    companion object {
        @JvmField val INSTANCE: Set<Any?> = emptySet()
    }
}

object Lists {
    fun of(items: Array<out Any?>) = items.asList()
}
