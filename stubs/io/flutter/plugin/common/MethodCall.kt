// Stand-in for Flutter's MethodCall (the host, not rebuilt): a method call from Dart.
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)
