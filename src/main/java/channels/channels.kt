/*
 * Turns a method channel into an event stream. Dart's listen and cancel calls reach the listener,
 * and every event the listener emits is sent back to Dart under the same channel name.
 */
package channels

import io.flutter.plugin.common.MethodChannel

/** The host's messenger: method-call handlers by channel name, and messages sent to Dart. */
interface Messenger {
    fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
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
            when (call.method) {
                "listen" -> listener.onListen { messenger.send(name, it) }
                "cancel" -> listener.onCancel()
                else -> return@setHandler result.notImplemented()
            }
            // Both listen and cancel are answered with null once the listener has been told.
            result.success(null)
        }
    }
}
