// Stand-in for the Flutter engine (the host, not rebuilt): a messenger that keeps handlers by channel
// name, so that a caller playing Dart's part can send a method call and read the reply, and a texture registry.
package io.flutter.embedding.engine

import a1.c_2
import channels.Messenger
import io.flutter.view.TextureRegistry
import j5.r_2
import k5.c_2 as Handler

class FlutterEngine {
    @JvmField val dartExecutor = DartMessenger()
    @JvmField val renderer = TextureRegistry()
}

class DartMessenger : Messenger {
    private val handlers = HashMap<String, Handler>()

    /** What was sent to Dart, by channel. */
    @JvmField val received = HashMap<String, MutableList<Any?>>()

    override fun setHandler(channel: String, handler: Handler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, message: Any?) {
        received.getOrPut(channel) { ArrayList() }.add(message)
    }

    /** Dart's side: calls method on channel; a channel with no handler answers not implemented. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: r_2) {
        handlers[channel]?.w(c_2(method, arguments), result) ?: result.a()
    }
}
