/*
 * Reply records what a method handler answered, using "none" to mean no answer yet, and await
 * polls until that changes.
 */
package com.igfact.pos

import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** Dart's side of a call: keeps the reply. */
class Reply : MethodChannel.Result {
    var value: Any? = "none"

    override fun notImplemented() {
        value = "notImplemented"
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        // Only the code is kept, so tests compare against the code string alone.
        value = errorCode
    }

    override fun success(result: Any?) {
        value = result
    }

    /** Runs the main looper until the reply has come. */
    fun await(): Any? {
        // Gives up after 500 rounds of a 10 ms sleep plus a looper idle, about five seconds. It
        // then returns value as it stands, "none" if nothing came.
        repeat(500) {
            if (value != "none") return value
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value
    }
}
