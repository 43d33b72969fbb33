/*
 * Singleton Retrofit provider that builds the task API service from the host base URL. It adds
 * three interceptors to the OkHttp client.
 */
package app.service

import net.telnelor.ApiStatInterceptor
import net.telnelor.EncryptInterceptor
import app.data.BaseRetrofitProvider
import network.HostConfig
import network.HostInterceptor
import okhttp3.OkHttpClient

object ApiConfigurator : BaseRetrofitProvider() {

    /**
     * Created once, on first access, and then reused.
     */
    val apiService: TaskApi by lazy {
        createService(TaskApi::class.java, HostConfig.getBaseUrl())
    }

    override fun configure(builder: OkHttpClient.Builder) {
        // OkHttp runs application interceptors in the order they are added, so host handling comes
        // first, then encryption, then stats.
        builder.addInterceptor(HostInterceptor())
        builder.addInterceptor(EncryptInterceptor())
        builder.addInterceptor(ApiStatInterceptor())
    }
}
