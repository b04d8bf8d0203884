package h0

/** Video stabilization mode. */
enum class b_2 { UNSPECIFIED, OFF, ON }
