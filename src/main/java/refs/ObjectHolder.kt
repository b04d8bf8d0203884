/*
 * Holds one value, starting at a shared EMPTY marker, so that null stays a real value that can be
 * stored.
 */
package refs

class ObjectHolder {
    @JvmField var element: Any? = EMPTY

    companion object {
        @JvmField val EMPTY = Any()
    }
}
