// Stand-in for the Flutter engine (the host, not rebuilt): a messenger that keeps handlers by channel
// name, so that a caller playing Dart's part can send a method call and read the reply, and a texture registry.
package io.flutter.embedding.engine

import channels.Messenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

class FlutterEngine {
    @JvmField val dartExecutor = DartMessenger()
    @JvmField val renderer = TextureRegistry()
}

class DartMessenger : Messenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** What was sent to Dart, by channel. */
    @JvmField val received = HashMap<String, MutableList<Any?>>()

    override fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, message: Any?) {
        // Keeps the message here instead of passing it to Dart as the real messenger does.
        received.getOrPut(channel) { ArrayList() }.add(message)
    }

    /** Dart's side: calls method on channel; a channel with no handler answers not implemented. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }
}
