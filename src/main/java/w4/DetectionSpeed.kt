package w4

/** Detection speed: NORMAL analyses one frame at a time. */
enum class DetectionSpeed { NORMAL, UNRESTRICTED }
