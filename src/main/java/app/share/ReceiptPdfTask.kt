/*
 * Writes the file and builds the intent on whatever thread runs the task, then answers the channel
 * result on the main looper. A failure from writing the file, resolving the provider URI or
 * starting the activity becomes a single error reply, so each run answers the result exactly once.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import app.plugin.bridge.ChannelHandler
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * Kind 1: writes the receipt PDF under the app's cache and shares it to the chosen app for that
 * phone; result is answered on the main thread.
 */
class ReceiptPdfTask(
    private val handler: ChannelHandler,
    private val filename: String,
    private val pdf: ByteArray,
    private val packageName: String,
    private val phone: String,
    private val result: MethodChannel.Result,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val activity = handler.primary as Activity
        // runCatching keeps either the intent or the exception, and that outcome is carried to the
        // main thread instead of being thrown here.
        val share = runCatching {
            // mkdirs does no harm when the folder already exists, and a filename reused across
            // calls overwrites the earlier file.
            val file = File(File(activity.cacheDir, "receipts").apply { mkdirs() }, filename)
            file.writeBytes(pdf)
            Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .setPackage(packageName)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
                .putExtra("jid", "$phone@s.whatsapp.net")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        Handler(Looper.getMainLooper()).post {
            share.mapCatching { activity.startActivity(it) }
                .onSuccess { result.success(null) }
                .onFailure { result.error("share_failed", "No se pudo compartir el PDF.", null) }
        }
    }
}
