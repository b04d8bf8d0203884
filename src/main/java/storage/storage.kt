/*
 * Gives access to encrypted preferences. readAll decrypts every stored value, and handleFailure
 * can wipe the file so that a failed call may be retried.
 */
package storage

import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher

interface StorageCallback {
    fun success(value: Any?)
    fun onFailure(e: Exception)
}

fun interface FailureListener {
    fun onFailure(e: Exception)
}

/** A secure store's settings: name is its preferences file. */
class StorageConfig(@JvmField val name: String)

/** Reads the encrypted preferences; resetOnError lets a failure be recovered by clearing them. */
class StorageRunner(@JvmField val preferences: SharedPreferences, @JvmField val resetOnError: Boolean) {
    companion object {
        /** Every stored value, Base64 of the cipher's output, decrypted. */
        fun readAll(runner: StorageRunner, cipher: StorageCipher): Map<String, String> =
            runner.preferences.all.mapValues { String(cipher.decrypt(Base64.decode(it.value as String, Base64.DEFAULT)), Charsets.UTF_8) }

        /** True when the storage was reset, so the call may be retried. */
        fun handleFailure(runner: StorageRunner, method: String, key: String?, e: Exception): Boolean {
            if (!runner.resetOnError) return false
            Log.w("StorageRunner", "$method(${key ?: ""}) failed; the storage is reset", e)
            // commit writes synchronously and reports whether it succeeded, so a failed wipe
            // returns false and no retry follows.
            return runner.preferences.edit().clear().commit()
        }
    }
}
