/*
 * Receives either a result through onEvent or a throwable through onError.
 */
package futures

/** Told a future's result, or its error. */
interface ResultCallback {
    fun onEvent(event: Any?)
    fun onError(th: Throwable)
}
