package h6

object h_2 {
    @JvmStatic fun a(first: Any?, second: Any?) = first == second
}

class p_2 {
    @JvmField var U: Any? = null
}
