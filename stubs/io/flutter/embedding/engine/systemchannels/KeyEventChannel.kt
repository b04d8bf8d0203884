// Stand-in for Flutter's KeyEventChannel (the host, not rebuilt): told whether the framework handled a key event.
package io.flutter.embedding.engine.systemchannels

class KeyEventChannel {
    fun interface EventResponseHandler {
        fun onFrameworkResponse(isEventHandled: Boolean)
    }
}
