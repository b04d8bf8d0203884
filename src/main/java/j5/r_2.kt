package j5

/** The reply to a method call: a not implemented, b an error, c success. */
interface r_2 {
    fun a()
    fun b(code: String, message: String?, details: Any?)
    fun c(result: Any?)
}
