/*
 * Fills a request parameter map with device, app, locale and network fields from UserSessionStore,
 * then serializes it with Gson into an OkHttp RequestBody. getBaseParams mutates and returns the
 * map it is given, so caller entries with the same keys are overwritten. getBaseParams2 and
 * toRequestBody both wrap it, and toRequestBody works on a copy.
 */
package network

import auth.UserSessionStore
import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.HashMap

@Suppress("SpellCheckingInspection")
internal object BaseParamsBuilder {

    fun getBaseParams(params: HashMap<String, Any?>): HashMap<String, Any?> {
        // Several keys repeat one source value under different names, for example googleId goes to
        // unique_id, advertiser_id and adid.
        params["unique_id"] = UserSessionStore.googleId
        params["network"] = UserSessionStore.networkType
        params["debug"] = 0
        params["package_name"] = UserSessionStore.packageName
        params["channel"] = UserSessionStore.loginChannel
        params["manufacturer"] = UserSessionStore.manufacturer
        params["device_brand"] = UserSessionStore.manufacturer
        params["flavor"] = UserSessionStore.speedVersion
        params["device_model"] = UserSessionStore.model
        params["did"] = UserSessionStore.installationId
        params["android_id"] = UserSessionStore.androidId
        params["access_token"] = UserSessionStore.loginToken
        params["login_token"] = UserSessionStore.loginToken
        params["advertiser_id"] = UserSessionStore.googleId
        params["version"] = UserSessionStore.versionName
        params["client"] = UserSessionStore.osVersion
        params["adid"] = UserSessionStore.googleId
        params["app_ver"] = UserSessionStore.versionName
        params["os_ver"] = UserSessionStore.osVersion
        params["os"] = "Android"
        params["country_code"] = UserSessionStore.countryCode
        params["country"] = UserSessionStore.countryCode
        params["product"] = UserSessionStore.product
        params["timezone"] = UserSessionStore.timeZoneId

        params["reviewing"] = UserSessionStore.reviewing
        params["sys_country"] = UserSessionStore.systemCountry
        params["sys_lang"] = UserSessionStore.systemLanguage
        params["language"] = UserSessionStore.language
        params["operator"] = UserSessionStore.networkOperator
        // This replaces the network value set from networkType above, so the sent value is 1 on
        // Wi-Fi and 0 otherwise.
        params["network"] = if (UserSessionStore.onWifi) 1 else 0
        params["screen_w"] = UserSessionStore.screenWidth
        params["screen_h"] = UserSessionStore.screenHeight

        // The nested maps become JSON objects under device_info and network_info when Gson
        // serializes the result.
        val deviceInfo = HashMap<String, Any?>()
        // 设备信息
        deviceInfo["manufacturer"] = UserSessionStore.manufacturer
        deviceInfo["device_model"] = UserSessionStore.model
        deviceInfo["fcm_token"] = UserSessionStore.fcmToken
        deviceInfo["installer"] = UserSessionStore.installerPackage

        params["device_info"] = deviceInfo

        val networkInfo = HashMap<String, Any?>()
        // 网络信息
        networkInfo["bssid"] = UserSessionStore.bssid
        networkInfo["local_addrs"] = UserSessionStore.ipAddress
        networkInfo["operator_id"] = UserSessionStore.networkOperator
        networkInfo["operator_name"] = UserSessionStore.networkOperatorName
        params["network_info"] = networkInfo

        params["uid"] = UserSessionStore.uid

        return params
    }

    @Suppress("UNCHECKED_CAST")
    fun getBaseParams2(params: HashMap<String, Any>) = getBaseParams(params as HashMap<String, Any?>) as HashMap<String, Any>

    fun toRequestBody(params: Map<String, Any?> = HashMap<String, Any?>()): RequestBody {
        // HashMap(params) copies the caller's map so the added base fields leave it unchanged;
        // with the default argument the body holds only base fields.
        val param = Gson().toJson(getBaseParams(HashMap(params)))
        return param.toRequestBody()
    }
}
