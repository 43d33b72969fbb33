/*
 * Sends each request on, then tries to turn a successful hex response body into decrypted text
 * that replaces the body. It gathers url, host, code, timing and network type into an event map,
 * which it passes to ActionController.recordApiStat. Any decoding error leaves the original
 * response in place.
 */
package net.telnelor

import android.util.Log
import auth.UserSessionStore
import com.torsaria.authentication.web.ActionController
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import java.nio.charset.Charset

/**
 * Decrypts hex-encoded response bodies and records statistics for each API call.
 */
class ApiStatInterceptor : Interceptor {
    private val tag = ApiStatInterceptor::class.java.name

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // success starts false and flips only when the decrypted body shows a zero code.
        var event = HashMap<String, Any>()
        var request = chain.request()
        event.put("url", request.url.toString())
        event.put("success", false)
        event.put("host_address", request.url.host)
        event.put("event", "api")
        // proceed sits outside the try, so a network IOException propagates and no stat is
        // recorded.
        var response = chain.proceed(request)
        try {
            Log.i(tag, "rsp=$response")
            event.put("code", response.code)
            // Round-trip time from OkHttp timestamps: sent at 1000 and received at 1250 gives 250.
            event.put("used_ms", response.receivedResponseAtMillis - response.sentRequestAtMillis)
            event.put("network", UserSessionStore.networkType)
            if (response.isSuccessful) {
                Log.i(tag, "rsp-successful")
                var body = response.body
                if (body != null) {
                    var source = body.source()
                    // Buffers the whole body, and reading a clone leaves the original source
                    // intact for the unchanged response.
                    source.request(Long.MAX_VALUE)
                    var buffer = source.buffer
                    var charset: Charset? = Charset.forName("UTF-8")
                    var contentType: MediaType? = body.contentType()
                    if (contentType != null) {
                        // Falls back to UTF-8 when the content type names no charset, so the !!
                        // below cannot fail.
                        charset = contentType.charset(charset)
                    }
                    var hexBody = buffer.clone().readString(charset!!)
                    var encodeBytes = AesCodec.fromHex(hexBody)
                    var rspBody = AesCodec.decrypt(encodeBytes)
                    Log.i(tag, "DecryptResult = $rspBody")
                    // On null or empty decryption, the encrypted response is returned as is.
                    if (!rspBody.isNullOrEmpty()) {
                        // A plain substring test on two spacings of the code field, with no JSON
                        // parsing.
                        if (rspBody.contains("\"code\": 0") || rspBody.contains("\"code\":0")) {
                            event.put("success", true)
                        }
                        val builder = response.newBuilder()
                        builder.body(rspBody.toResponseBody())
                        response = builder.build()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ActionController.recordApiStat(event)
        return response
    }
}
