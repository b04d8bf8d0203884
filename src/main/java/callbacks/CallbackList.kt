package callbacks

/** Callbacks in the order they were added. */
class CallbackList(@JvmField var items: List<*>)
