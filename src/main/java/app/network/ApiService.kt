/*
 * Builds the Retrofit client for the stats upload: StatsProvider adds three interceptors to the
 * OkHttp builder, and createApiService binds the interface to HostConfig's base url.
 */
package app.network

import app.data.BaseRetrofitProvider
import com.torsaria.support.net.ApiResponse
import network.HostConfig
import network.HostInterceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The stats upload (gzip body, md5 "sign" header, plain JSON reply). */
interface ApiService {
    @POST("v1/sdk/stats")
    @Headers("domain:api-stat")
    suspend fun submit(@Body body: RequestBody): ApiResponse<Unit?>
}

internal object StatsProvider : BaseRetrofitProvider() {
    override fun configure(builder: OkHttpClient.Builder) {
        // OkHttp runs these in the order added, so LoggingInterceptor sees the request as the
        // first two leave it.
        builder.addInterceptor(HostInterceptor())
        builder.addInterceptor(SignInterceptor())
        builder.addInterceptor(LoggingInterceptor())
    }
}

fun createApiService(): ApiService = StatsProvider.createService(ApiService::class.java, HostConfig.getBaseUrl())
