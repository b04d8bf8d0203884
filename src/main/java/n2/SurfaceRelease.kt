/*
 * Releases its surface whenever a result arrives, whatever that result is.
 */
package n2

import android.view.Surface

/** Kind 2: releases the surface once its request is done with it. */
class SurfaceRelease(private val kind: Int, private val surface: Any) {
    fun accept(result: Any?) = (surface as Surface).release()
}
