package com.igfact.pos

import android.os.Looper
import j5.r_2
import org.robolectric.Shadows.shadowOf

/** Dart's side of a call: keeps the reply. */
class Reply : r_2 {
    var value: Any? = "none"

    override fun a() {
        value = "notImplemented"
    }

    override fun b(code: String, message: String?, details: Any?) {
        value = code
    }

    override fun c(result: Any?) {
        value = result
    }

    /** Runs the main looper until the reply has come. */
    fun await(): Any? {
        repeat(500) {
            if (value != "none") return value
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value
    }
}
