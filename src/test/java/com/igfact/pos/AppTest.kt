/*
 * Robolectric tests of MainActivity's two method channels, driven the way Dart drives them,
 * through the engine's DartMessenger. JUnit makes a new instance for each test, so each test gets
 * a fresh activity from the field initialisers. call sends one method and waits on a Reply, so its
 * result is a returned value, an error code or "notImplemented". share sends sharePdf with valid
 * defaults, and each rejection case overrides exactly one of them.
 */
package com.igfact.pos

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import io.flutter.embedding.engine.DartMessenger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger: DartMessenger = activity.flutterEngine.dartExecutor
    private val pdf = "%PDF-1.4 receipt".toByteArray()

    private fun call(channel: String, method: String, arguments: Any? = null) =
        Reply().also { messenger.invokeMethod(channel, method, arguments, it) }.await()

    private fun install(name: String) =
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = name })

    private fun share(pkg: String = "com.whatsapp", phone: String = "593991234567", filename: String = "r-1.pdf", bytes: ByteArray = pdf) =
        call(MainActivity.RECEIPTS_CHANNEL, "sharePdf", mapOf("package" to pkg, "phone" to phone, "filename" to filename, "bytes" to bytes))

    @Test
    fun installedVersionComesFromTheManifest() {
        // installedVersion needs this install record; without one it fails with
        // version_unavailable, as the last test shows.
        shadowOf(activity.packageManager).setInstallSourceInfo("com.igfact.pos", null, "com.android.vending")
        val reply = call(MainActivity.APP_CHANNEL, "installedVersion") as Map<*, *>
        // The keys are checked in order, so the reply must be a map that keeps insertion order.
        assertEquals(listOf("version", "build", "package", "installer", "sdk"), reply.keys.toList())
        assertEquals("1.4.0", reply["version"])
        // build arrives as a Long, so only 12L, not 12, passes assertEquals.
        assertEquals(12L, reply["build"])
        assertEquals("com.igfact.pos", reply["package"])
        assertEquals("com.android.vending", reply["installer"])
        assertEquals(35, reply["sdk"])
        assertEquals("notImplemented", call(MainActivity.APP_CHANNEL, "other"))
    }

    @Test
    fun availableAppsListsTheInstalledOnesInOrder() {
        install("com.whatsapp.w4b")
        assertEquals(listOf("com.whatsapp.w4b"), call(MainActivity.RECEIPTS_CHANNEL, "availableApps"))
        install("com.whatsapp")
        // The list follows a fixed order, not install order: com.whatsapp comes first even though
        // it was installed second.
        assertEquals(listOf("com.whatsapp", "com.whatsapp.w4b"), call(MainActivity.RECEIPTS_CHANNEL, "availableApps"))
        assertEquals("notImplemented", call(MainActivity.RECEIPTS_CHANNEL, "other"))
    }

    @Test
    fun sharePdfSendsTheFileToTheAppForThePhone() {
        install("com.whatsapp")
        // A successful share replies null.
        assertEquals(null, share())
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals("com.whatsapp", intent.`package`)
        // The jid is the phone digits followed by @s.whatsapp.net.
        assertEquals("593991234567@s.whatsapp.net", intent.getStringExtra("jid"))
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://com.igfact.pos.fileprovider/receipts/r-1.pdf", uri.toString())
        // Reading the URI back through the content resolver gives the same bytes, so the PDF was
        // written to the receipts file before the intent was sent.
        assertArrayEquals(pdf, activity.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun sharePdfRejectsBadInput() {
        install("com.whatsapp")
        // Each case breaks one check: a package outside the accepted ones, a phone the check
        // refuses, a filename that climbs out of the folder, a bare "%PDF" header, or no PDF
        // header at all.
        assertEquals("invalid_pdf", share(pkg = "com.other"))
        assertEquals("invalid_pdf", share(phone = "0991234567"))
        assertEquals("invalid_pdf", share(filename = "../r.pdf"))
        assertEquals("invalid_pdf", share(bytes = "%PDF".toByteArray()))
        assertEquals("invalid_pdf", share(bytes = "<html>".toByteArray()))
        // This array repeats "%PDF-", so only its size fails: one byte over 10 × 1024 × 1024 =
        // 10485760.
        assertEquals("invalid_pdf", share(bytes = ByteArray(10485761) { pdf[it % 5] }))
        // com.whatsapp.w4b passes validation but isn't installed here, so it fails with a
        // different code.
        assertEquals("whatsapp_unavailable", share(pkg = "com.whatsapp.w4b"))
    }

    @Test
    fun installedVersionFailsWithoutAnInstallRecord() {
        assertEquals("version_unavailable", call(MainActivity.APP_CHANNEL, "installedVersion"))
    }
}
