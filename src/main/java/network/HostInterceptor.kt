/*
 * Rewrites a request's host when it carries a domain header: the header value is prefixed to
 * HostConfig.netHost, the header is removed, and the request proceeds. Without the header, or if
 * rebuilding fails, the original request is sent.
 */
package network

import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HostInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var oldRequest = chain.request()
        val originUrl = oldRequest.url
        val newRequestBuilder = oldRequest.newBuilder()
        Log.i("AuthHostInterceptor", "originUrl=$originUrl")
        try {
            var newUrl = oldRequest.url
            for ((key, value) in oldRequest.headers) {
                if (key == "domain") {
                    // For example, domain "api" with netHost ".x.com" gives host "api.x.com". Each
                    // match builds from originUrl, so with several domain headers the last one
                    // wins.
                    newUrl = originUrl.newBuilder().host(value + HostConfig.netHost).build()
                    newRequestBuilder.removeHeader(key)
                }
            }
            Log.i("AuthHostInterceptor", "newUrl=$newUrl")
            oldRequest = newRequestBuilder.url(newUrl).build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chain.proceed(oldRequest)
    }
}
