// Stand-in for flutter_secure_storage's storage cipher: AES-GCM with the key it is given, the IV before the data.
package com.it_nomads.fluttersecurestorage.ciphers

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class StorageCipher(private val key: SecretKey) {
    fun encrypt(input: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.iv + cipher.doFinal(input)
    }

    fun decrypt(input: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, input, 0, 12))
        return cipher.doFinal(input, 12, input.size - 12)
    }
}
