package n6

object a_2 {
    @JvmField val a = Charsets.UTF_8
}
