/*
 * Builds Retrofit services that share one OkHttp client. The client logs each request as a curl
 * command and uses 30-second timeouts. When TLSv1.2 setup succeeds, it also gets a socket factory
 * whose certificate and hostname checks go to the platform defaults. createService pairs that
 * client with a Gson converter. The client is built on the first createService call, and that is
 * when the subclass's configure runs on the builder.
 */
package app.data

import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.moczul.ok2curl.CurlInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

abstract class BaseRetrofitProvider {
	abstract fun configure(builder: OkHttpClient.Builder)


	open fun <Service> createService(serviceClass: Class<Service>, baseUrl: String): Service {
		// This naming policy maps a Kotlin field userName to and from the JSON key user_name, so
		// models use camelCase while the wire uses underscores.
		val gson = GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
			.create()
		return Retrofit.Builder()
			.client(okHttpClient)
			.addConverterFactory(GsonConverterFactory.create(gson))
			.baseUrl(baseUrl)
			.build()
			.create(serviceClass)
	}

	/**
	 * Built once, on first use, and shared by every service from this provider. configure() runs
	 * last, so subclasses can add interceptors and change timeouts. The curl logger is a network
	 * interceptor, so it logs each request as sent, after those interceptors.
	 */
	private val okHttpClient: OkHttpClient by lazy {
		val builder = OkHttpClient.Builder()
			.addNetworkInterceptor(CurlInterceptor(OkHttpClientFactory::logCurl))
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.callTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.retryOnConnectionFailure(true)
		// If getting or initialising the TLSv1.2 context throws, the factory is null and the
		// builder keeps OkHttp's default TLS setup and hostname verifier.
		val socketFactory: SSLSocketFactory? = try {
			val sslContext = SSLContext.getInstance("TLSv1.2")
			sslContext.init(null, arrayOf<TrustManager>(PlatformTrustManager()), SecureRandom())
			sslContext.socketFactory
		} catch (e: Exception) {
			null
		}

		if (socketFactory != null) {
			builder
				.sslSocketFactory(socketFactory, PlatformTrustManager())
				.hostnameVerifier(OkHttpClientFactory::verifyHost)
			Log.d("ssl", "notVerify")
		}
		configure(builder)
		builder.build()
	}


    // Delegates certificate checks to the platform's default trust manager
    class PlatformTrustManager : X509TrustManager {
		/**
		 * Resolved on the first check from the default-algorithm factory. Initialising that
		 * factory with a null KeyStore selects the platform's default trust store. first throws
		 * NoSuchElementException if the factory returns no X509 manager.
		 */
		private val defaultTrustManager: X509TrustManager by lazy {
			val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
			factory.init(null as KeyStore?)
			factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
		}

		@Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
			defaultTrustManager.checkClientTrusted(chain, authType)
		}

		@Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
			defaultTrustManager.checkServerTrusted(chain, authType)
		}

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return defaultTrustManager.acceptedIssuers
        }
    }

	private object OkHttpClientFactory {
        fun logCurl(message: String) {
            Log.i("Network Curl", message)
        }

        fun verifyHost(hostname: String, session: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

}
