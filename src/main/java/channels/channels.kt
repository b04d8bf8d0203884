package channels

import k5.c_2

/** The host's messenger: method-call handlers by channel name, and messages sent to Dart. */
interface Messenger {
    fun setHandler(channel: String, handler: c_2?)
    fun send(channel: String, message: Any?)
}

fun interface EventEmitter {
    fun success(event: Any?)
}

interface StreamListener {
    fun onListen(sink: EventEmitter)
    fun onCancel()
}

interface CallHandler {
    fun onCall(call: util.ChannelCall, result: plugin.CallResult)
}

/** An event channel: Dart's "listen" hands the listener an emitter that sends to Dart; "cancel" stops it. */
class EventStream(private val messenger: Messenger, private val name: String, private val kind: Int) {
    fun setListener(listener: StreamListener) {
        messenger.setHandler(name) { call, result ->
            when (call.V) {
                "listen" -> listener.onListen { messenger.send(name, it) }
                "cancel" -> listener.onCancel()
                else -> return@setHandler result.a()
            }
            result.c(null)
        }
    }
}
