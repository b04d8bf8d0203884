/*
 * Runs Robolectric tests on the share and secure-storage handlers. result() records each answer in
 * answers, with "notImplemented" for unknown methods. The share tests check that a chooser is
 * started, that the call is answered, and how unknown methods, bad arguments and a stored callback
 * are handled. The storage tests cover decrypting every entry with an AES cipher, recovery on
 * failure, preference fallback, building a store per get, and resetting a lock.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import app.plugin.bridge.ChannelHandler
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher
import inject.InstanceHolder
import javax.crypto.KeyGenerator
import kotlinx.coroutines.asCoroutineDispatcher
import locks.LockState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import persistence.ContextStore
import plugin.CallResult
import share.ShareState
import storage.StorageCallback
import storage.StorageConfig
import storage.StorageRunner
import stores.ValueStore
import ui.ShareLauncher
import util.ChannelCall

@RunWith(RobolectricTestRunner::class)
class ShareStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val answers = ArrayList<Any?>()

    private fun result() = object : CallResult {
        override fun complete(value: Any?) {
            answers.add(value)
        }

        override fun notImplemented() {
            answers.add("notImplemented")
        }
    }

    @Test
    fun shareStartsTheChooserAndAnswersTheCall() {
        // setup brings the activity up far enough for it to start the chooser.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val state = ShareState()
        val handler = ChannelHandler(ShareLauncher(activity, scopes.WorkScope(e4.TaskExecutors.MAIN_THREAD.asCoroutineDispatcher())), state)
        handler.onCall(ChannelCall("share", mapOf("text" to "Recibo 1")), result())
        // The share runs on the main-thread dispatcher, so the chooser appears only after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Recibo 1", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Once the chooser is started, the call is answered with an empty string.
        assertEquals(listOf(""), answers)
    }

    @Test
    fun onCallBranches() {
        val state = ShareState()
        val handler = ChannelHandler(ShareLauncher(Activity(), scopes.WorkScope(e4.TaskExecutors.MAIN_THREAD.asCoroutineDispatcher())), state)
        val first = result()
        handler.onCall(ChannelCall("other", mapOf<String, Any>()), first)
        assertEquals(listOf("notImplemented"), answers)
        // A share call whose arguments are not a map throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { handler.onCall(ChannelCall("share", "text"), result()) }
        assertSame(first, state.callback)
        // While a callback is still held in state, the next call first answers it with the
        // unavailable string and then answers itself as notImplemented.
        handler.onCall(ChannelCall("other", mapOf<String, Any>()), result())
        assertEquals(listOf("notImplemented", "dev.fluttercommunity.plus/share/unavailable", "notImplemented"), answers)
    }

    @Test
    fun readAllRetriesOnceAfterRecoveryElseReportsTheFailure() {
        val cipher = StorageCipher(KeyGenerator.getInstance("AES").apply { init(256) }.generateKey())
        val preferences = context.getSharedPreferences("FlutterSecureStorage", Context.MODE_PRIVATE)
        // Values are stored as Base64 of the cipher output. A read decodes and decrypts each one
        // into the result map.
        preferences.edit().putString("token", Base64.encodeToString(cipher.encrypt("abc".toByteArray()), Base64.DEFAULT)).commit()
        val failures = ArrayList<Exception>()
        val callback = object : StorageCallback {
            override fun success(value: Any?) {
                answers.add(value)
            }

            override fun onFailure(e: Exception) {
                failures.add(e)
            }
        }
        // Kind 9 reads all entries when given the cipher; "token" decrypts back to "abc".
        ChannelHandler(9, callback, StorageRunner(preferences, false)).onEvent(cipher)
        assertEquals(listOf(mapOf("token" to "abc")), answers)
        // An entry that does not decrypt makes the whole read fail, which reports one failure.
        preferences.edit().putString("broken", "AAAA").commit()
        ChannelHandler(9, callback, StorageRunner(preferences, false)).onEvent(cipher)
        assertEquals(1, failures.size)
        ChannelHandler(9, callback, StorageRunner(preferences, false)).onFailure(IllegalStateException())
        assertEquals(2, failures.size)
        // With true, the runner recovers by removing every entry and reading again. It answers
        // with an empty map and leaves no entries.
        ChannelHandler(9, callback, StorageRunner(preferences, true)).onEvent(cipher)
        assertEquals(mapOf<String, String>(), answers.last())
        assertEquals(0, preferences.all.size)
    }

    @Test
    fun readPreferenceFallsBackToTheSharedFile() {
        context.getSharedPreferences("FlutterSecureStorageConfiguration:main", 0).edit().putString("a", "named").commit()
        context.getSharedPreferences("FlutterSecureStorageConfiguration", 0).edit().putString("a", "shared").putString("b", "shared").commit()
        val handler = ChannelHandler(context, "main")
        // The named file is read first, then the shared file, else null. So a comes from the named
        // file, b from the shared file, and c is null.
        assertEquals(listOf("named", "shared", null), listOf("a", "b", "c").map(handler::readPreference))
    }

    @Test
    fun getBuildsANewStoreFromTheCurrentConfig() {
        val values = ValueStore(StorageConfig("first"))
        val handler = ChannelHandler(3, InstanceHolder(context), values)
        // Each get builds a new store from the config that is current at that moment.
        val first = handler.get() as ContextStore
        values.value = StorageConfig("second")
        val second = handler.get() as ContextStore
        assertNotSame(first, second)
        assertSame(context, second.context)
        assertEquals("second", second.config.name)
    }

    @Test
    fun resetClearsTheLockAndRemovesTheEntry() {
        val lock = LockState().apply { locked = true; owner = "uuid-1" }
        val values = ValueStore(null).apply { entries["uuid-1"] = "session" }
        // Resetting with the owner's id unlocks, clears owner and removes that id's entry.
        ChannelHandler(3, lock, values).reset("uuid-1")
        assertFalse(lock.locked)
        assertEquals(null, lock.owner)
        assertEquals(0, values.entries.size)
    }
}
