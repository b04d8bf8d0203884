/*
 * Holds plain mutable fields for a lock's held flag and its owner.
 */
package locks

class LockState {
    @JvmField var locked = false
    @JvmField var owner: Any? = null
}
