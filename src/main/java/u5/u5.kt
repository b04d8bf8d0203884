package u5

import t5.f_2

object k_2 {
    @JvmStatic fun k(items: Iterable<*>, item: Any?) = item in items
}

object t_2 {
    @JvmField val U: Map<Any?, Any?> = emptyMap()
}

object v_2 {
    @JvmStatic fun c(pairs: Array<f_2>): Map<Any?, Any?> = pairs.associateTo(LinkedHashMap()) { it.a to it.b }
}
