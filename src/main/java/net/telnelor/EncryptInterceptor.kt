/*
 * Replaces each outgoing body with the hex of its AES encryption. It then adds signature and
 * crypto headers computed over that hex text before passing the request on.
 */
package net.telnelor

import android.util.Log
import auth.AuthManager
import com.xb.jni.Encrypt
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException

/**
 *签名和加密
 */
class EncryptInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        try {
            val buffer = Buffer()
            // A request with no body gives an empty string, which still encrypts to one 16-byte
            // padding block, or 32 hex characters.
            request.body?.writeTo(buffer)
            var requestBody = buffer.readUtf8()
            Log.i("EncryptInterceptor", "signContent length = ${requestBody.length}")
            var encodeBytes = AesCodec.encrypt(requestBody)
            // If encryption fails, the plain body is kept, and the signature below covers it
            // instead.
            if (encodeBytes != null) {
                requestBody = AesCodec.toHex(encodeBytes)
                Log.i("EncryptInterceptor", "encryptBody = $requestBody")
                // delete() sets the method to DELETE, and the method() call right after restores
                // the original method with the hex body.
                request.body?.let { builder.delete(it) }
                builder.method(request.method, requestBody.toRequestBody())
            }
            // Stays empty if signing throws, so the headers then carry no signature value.
            var sign = ""
            try {
                sign = Encrypt.sg(AuthManager.sdk.context, requestBody)
            } catch (e: Exception) {
                Log.e("EncryptInterceptor", "sign error", e)
            }
            builder.header("Digest", "xbsig_v1=" + sign)
            builder.addHeader("Sign", sign)
            builder.addHeader("Crypto", "xbcpt_v1")
            // Needed because toRequestBody without a media type sets no content type.
            builder.addHeader("Content-Type", "text/plain;charset=utf-8")
            Log.i("EncryptInterceptor", "Sign = $sign")
            Log.i("EncryptInterceptor", "EncryptInterceptor-Url=${request.url}")
            request = builder.build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chain.proceed(request)
    }

}
