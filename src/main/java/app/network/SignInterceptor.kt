/*
 * Before each request is sent, reads its body as UTF-8 text and replaces a present body with a
 * gzip-compressed copy. It also adds a sign header holding the lowercase hex MD5 of that text
 * followed by a fixed salt. gzip does the compression and returns null on failure. Any exception
 * in this work is caught and printed, and the request as it stood, possibly unchanged, still goes
 * on.
 */
package app.network

import android.text.TextUtils
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.and
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.GZIPOutputStream

class SignInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        try {
            val requestBuffer = Buffer()
            if (request.body != null) {
                request.body?.writeTo(requestBuffer)
            }
            // With no body the buffer stays empty, so the digest below covers the salt alone.
            val oldRequestBody = requestBuffer.readUtf8()
            val encodedBodyBytes = oldRequestBody.toByteArray()
            val gzippedBody = gzip(encodedBodyBytes)
            // With no body, or if compression fails, the original request is kept, but the header is
            // still added.
            if (gzippedBody != null && request.body != null) {
                // delete(it) sets the method to DELETE with this body. The post() below then
                // replaces both method and body, so the request leaves as POST.
                request.body?.let { builder.delete(it) }
                // No Content-Encoding header is added here, and the new body carries no media
                // type.
                builder.post(gzippedBody.toRequestBody())
            }

            // The signature is the MD5 of the plain body followed by the salt
            val bodyContent = oldRequestBody + "SIGN_SALT_PLACEHOLDER"
            var md5Hex = ""
            if (!TextUtils.isEmpty(bodyContent)) {
                try {
                    val messageDigest = MessageDigest.getInstance("MD5")
                    val md5Bytes = messageDigest.digest(bodyContent.toByteArray())
                    var hexValue = ""
                    for (md5Byte in md5Bytes) {
                        // Masking with 0xff maps a signed byte into 0 to 255. For example, byte -1
                        // becomes 255, giving "ff", while 10 gives "a", which is padded below to
                        // "0a", so each byte yields two digits.
                        val bt: Int = md5Byte and 0xff
                        var temp = Integer.toHexString(bt)
                        if (temp.length == 1) {
                            temp = "0$temp"
                        }
                        hexValue += temp
                    }
                    md5Hex = hexValue
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
            }

            var sign = md5Hex.lowercase()

            builder.addHeader("sign", sign)
            Log.i("EncryptInterceptor", "Sign = $sign")
            Log.i("EncryptInterceptor", oldRequestBody)
            Log.i("EncryptInterceptor", "EncryptInterceptor-Url=${request.url}")


            request = builder.build()

            // Logged after build, so the list includes the new sign header.
            for ((first, second) in request.headers) {
                Log.d("Network header", "$first->$second")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return chain.proceed(request)
    }

    fun gzip(data: ByteArray?): ByteArray? {
        var newdata: ByteArray? = null
        var byteStream: ByteArrayOutputStream? = null
        var gzip: GZIPOutputStream? = null
        try {
            byteStream = ByteArrayOutputStream()
            gzip = GZIPOutputStream(byteStream)
            gzip.write(data)
            gzip.flush()
            // close() finishes the deflater and writes the gzip trailer, so the byte array is read
            // only after it. The finally block closes again in case write or flush threw first.
            gzip.close()
            newdata = byteStream.toByteArray()
            return newdata
        } catch (e: Exception) {
            Log.e("EncryptInterceptor", e.message!!)
        } finally {
            if (gzip != null) {
                try {
                    gzip.close()
                } catch (e: Exception) {
                    Log.e("EncryptInterceptor", e.message!!)
                }
            }
        }
        return newdata
    }
}
