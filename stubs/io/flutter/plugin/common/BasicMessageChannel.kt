// Stand-in for Flutter's BasicMessageChannel (the host, not rebuilt): a reply to a message sent to Dart.
package io.flutter.plugin.common

class BasicMessageChannel {
    fun interface Reply<T> {
        fun reply(reply: T?)
    }
}
