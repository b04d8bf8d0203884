package g6

fun interface l_2 {
    fun g(value: Any?): Any?
}
