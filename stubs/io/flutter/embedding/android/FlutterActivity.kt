// Stand-in for Flutter's FlutterActivity (the host, not rebuilt): makes the engine and hands it to the app.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine()
        configureFlutterEngine(flutterEngine)
    }

    /**
     * Registers no plugins, unlike Flutter's default.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
