package t5

class f_2(@JvmField val a: Any?, @JvmField val b: Any?)
