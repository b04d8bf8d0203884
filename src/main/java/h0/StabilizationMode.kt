package h0

/** Video stabilization mode. */
enum class StabilizationMode { UNSPECIFIED, OFF, ON }
