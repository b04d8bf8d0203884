/*
 * Registers two method-call handlers on the engine's messenger when the engine is configured. Each
 * handler is an adapter chosen by a kind number: the first is given the activity itself, and the
 * second is given a channel handler built around it.
 */
package com.igfact.pos

import app.camera.PluginCallbackAdapter
import app.plugin.bridge.ChannelHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** The app's start: registers the installed-version and receipt-sharing handlers with Dart. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor
        messenger.setHandler(APP_CHANNEL, PluginCallbackAdapter(0, this))
        messenger.setHandler(RECEIPTS_CHANNEL, PluginCallbackAdapter(4, ChannelHandler(this)))
    }

    companion object {
        const val APP_CHANNEL = "com.igfact.pos/app"
        const val RECEIPTS_CHANNEL = "com.igfact.pos/receipts"
    }
}
