package com.xb.jni

import android.content.Context
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The request key and signature. k is the 16-byte AES key (AesCodec also uses it as the IV);
 * sg signs the body that is sent, as hex of HMAC-SHA256 under that key.
 */
object Encrypt {
    private const val SEED = "xb-sdk-request-key"

    @JvmStatic
    fun k(context: Context?): ByteArray = MessageDigest.getInstance("MD5").digest(SEED.toByteArray())

    @JvmStatic
    fun sg(context: Context?, body: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(k(context), "HmacSHA256"))
        return mac.doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
