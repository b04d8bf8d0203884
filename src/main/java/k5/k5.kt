package k5

import a1.c_2 as MethodCall
import j5.r_2

fun interface c_2 {
    fun w(call: MethodCall, result: r_2)
}

/** A reply to a message sent to Dart. */
fun interface n_2 {
    fun x(data: Any?)
}
