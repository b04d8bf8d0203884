/*
 * The lazy initializer runs once, under a lock, so loads stays at 1 however often ensureLoaded is
 * called.
 */
package startup

/** Runs the scanner's one-time loading. ZXing, the decoder here, is plain Java: loading only counts. */
object NativeLoader {
    @JvmStatic var loads = 0
        private set
    private val loaded by lazy { loads++ }

    fun ensureLoaded() {
        loaded
    }
}
