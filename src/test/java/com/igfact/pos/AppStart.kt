/*
 * Starts MainActivity under Robolectric and then acts as Dart, sending three method calls in turn
 * and printing each reply, followed by the activity the share started. First it sets up what a
 * device would supply: an install record naming com.android.vending as installer, and an installed
 * com.whatsapp package. installedVersion and sharePdf depend on these.
 */
package com.igfact.pos

import android.content.pm.PackageInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app under Robolectric and plays Dart's part: `mvn -q test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The host's part: the device's install record and an installed WhatsApp.
        val packages = shadowOf(activity.packageManager)
        packages.setInstallSourceInfo(activity.packageName, null, "com.android.vending")
        packages.installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val messenger = activity.flutterEngine.dartExecutor
        val pdf = "%PDF-1.4\n%%EOF\n".toByteArray()
        for ((channel, method, arguments) in listOf(
            Triple(MainActivity.APP_CHANNEL, "installedVersion", null),
            Triple(MainActivity.RECEIPTS_CHANNEL, "availableApps", null),
            Triple(MainActivity.RECEIPTS_CHANNEL, "sharePdf", mapOf("package" to "com.whatsapp", "phone" to "593991234567", "filename" to "receipt-1.pdf", "bytes" to pdf)),
        )) {
            // await runs the main looper until a reply arrives, so answers posted to the looper
            // are caught as well.
            val reply = Reply().also { messenger.invokeMethod(channel, method, arguments, it) }.await()
            println("$method -> $reply")
        }
        // Takes the next intent the activity started, or null if it started none.
        println("started: " + shadowOf(activity).nextStartedActivity)
    }
}
