package e0

/** Told whether the framework handled a key event. */
fun interface g_2 {
    fun c(handled: Boolean)
}
