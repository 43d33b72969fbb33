/*
 * Passes each request on unchanged, then logs the response and, if it succeeded, a success marker.
 * For a successful response with a body, it buffers the whole body and picks its charset, which is
 * UTF-8 unless the content type names another. Errors in this step are caught, and the response is
 * still returned.
 */
package app.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset

class LoggingInterceptor : Interceptor {
    val tag = LoggingInterceptor::class.java.name

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        try {
            Log.i(tag, "rsp=$response")
            if (response.isSuccessful) {
                Log.i(tag, "rsp-successful")
                val responseBody = response.body
                val source = responseBody?.source()
                if (source != null) {
                    // request() fills the source's buffer without consuming it, so the caller
                    // still reads the full body.
                    source.request(Long.MAX_VALUE)
                    var buffer = source.buffer
                    var charset = Charset.forName("UTF-8")
                    val contentType = responseBody?.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(charset)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(tag, "rsp exception:" + e.message)
        }

        return response
    }
}
