// Stand-in for Flutter's MethodChannel (the host, not rebuilt): the handler of calls from Dart and its reply.
package io.flutter.plugin.common

class MethodChannel {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}
