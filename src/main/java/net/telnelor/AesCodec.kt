/*
 * Converts strings to and from AES/CBC/PKCS5Padding ciphertext and bytes to and from lowercase
 * hex. The interceptors use it to encrypt request bodies and to decrypt hex response bodies.
 */
package net.telnelor

import auth.AuthManager
import com.xb.jni.Encrypt
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCodec {
    /**
     * Builds a fresh cipher per call from the Encrypt.k bytes. Any failure yields null instead of
     * throwing, and the text is encoded as UTF-8.
     */
    fun encrypt(data: String): ByteArray? {
        return runCatching {
            val key = Encrypt.k(AuthManager.sdk.context)
            val secretKeySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(key)
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv)
            cipher.doFinal(data.toByteArray())
        }.getOrNull()
    }

    /**
     * Returns null on any failure, such as bad padding or a length that is not a multiple of 16.
     */
    fun decrypt(data: ByteArray): String? {
        return runCatching {
            val key = Encrypt.k(AuthManager.sdk.context)
            val secretKeySpec = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(key)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
            String(cipher.doFinal(data))
        }.getOrNull()
    }

    /**
     * Each byte becomes two lowercase digits, with negatives in two's complement: [0x0a, -1] gives
     * "0aff".
     */
    fun toHex(data: ByteArray): String {
        val stringBuilder = StringBuilder(data.size * 2)
        data.forEach {
            val hexString = String.format("%02x", it)
            stringBuilder.append(hexString)
        }
        return stringBuilder.toString()
    }

    /**
     * Inverse of toHex: "0aff" gives 10 and -1. An odd length throws IllegalStateException, and
     * non-hex pairs throw NumberFormatException.
     */
    fun fromHex(data: String): ByteArray {
        check(data.length % 2 == 0) { "Must have an even length" }
        val iterator = data.chunkedSequence(2)
            .map { it.toInt(16).toByte() }
            .iterator()
        return ByteArray(data.length / 2) { iterator.next() }
    }
}
