package network

import auth.AuthLocalDataSource
import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.HashMap

@Suppress("SpellCheckingInspection")
internal object BaseParamsBuilder {

    /**
     * Fills the caller's map in place and returns that same map. Caller keys with any of these
     * names are overwritten.
     */
    fun getBaseParams(params: HashMap<String, Any?>): HashMap<String, Any?> {
        params["unique_id"] = AuthLocalDataSource.getGoogleId2()
        params["network"] = AuthLocalDataSource.networkType
        params["debug"] = 0
        params["package_name"] = AuthLocalDataSource.packageName
        params["channel"] = AuthLocalDataSource.loginChannel
        params["manufacturer"] = AuthLocalDataSource.manufacturer
        params["device_brand"] = AuthLocalDataSource.manufacturer
        params["flavor"] = AuthLocalDataSource.speedVersion
        params["device_model"] = AuthLocalDataSource.model
        params["did"] = AuthLocalDataSource.installationId
        params["android_id"] = AuthLocalDataSource.androidIdState
        params["access_token"] = AuthLocalDataSource.getLoginToken2()
        params["login_token"] = AuthLocalDataSource.getLoginToken2()
        params["advertiser_id"] = AuthLocalDataSource.getGoogleId2()
        params["version"] = AuthLocalDataSource.versionName
        params["client"] = AuthLocalDataSource.osVersion
        params["adid"] = AuthLocalDataSource.getGoogleId2()
        params["app_ver"] = AuthLocalDataSource.versionName
        params["os_ver"] = AuthLocalDataSource.osVersion
        params["os"] = "Android"
        params["country_code"] = AuthLocalDataSource.getCountryCode2()
        params["country"] = AuthLocalDataSource.getCountryCode2()
        params["product"] = AuthLocalDataSource.getProduct2()
        params["timezone"] = AuthLocalDataSource.timeZome

        params["reviewing"] = AuthLocalDataSource.reviewing
        params["sys_country"] = AuthLocalDataSource.sessionKey
        params["sys_lang"] = AuthLocalDataSource.clientKey
        params["language"] = AuthLocalDataSource.pendingPhone
        params["operator"] = AuthLocalDataSource.networkOperator
        // This replaces the earlier "network" value, so the server gets 1 on Wi-Fi and 0
        // otherwise.
        params["network"] = if (AuthLocalDataSource.onWifi) 1 else 0
        params["screen_w"] = AuthLocalDataSource.screenWidth
        params["screen_h"] = AuthLocalDataSource.screenHeight

        // Device and network details are sent as nested JSON objects under "device_info" and
        // "network_info".
        val deviceInfo = HashMap<String, Any?>()
        // 设备信息
        deviceInfo["manufacturer"] = AuthLocalDataSource.manufacturer
        deviceInfo["device_model"] = AuthLocalDataSource.model
        deviceInfo["fcm_token"] = AuthLocalDataSource.getFcmToken2()
        deviceInfo["installer"] = AuthLocalDataSource.installerPackage

        params["device_info"] = deviceInfo

        val networkInfo = HashMap<String, Any?>()
        // 网络信息
        networkInfo["bssid"] = AuthLocalDataSource.bssid
        networkInfo["local_addrs"] = AuthLocalDataSource.ipAddress
        networkInfo["operator_id"] = AuthLocalDataSource.networkOperator
        networkInfo["operator_name"] = AuthLocalDataSource.networkOperatorName
        params["network_info"] = networkInfo

        params["uid"] = AuthLocalDataSource.getUid2()

        return params
    }

    @Suppress("UNCHECKED_CAST")
    fun getBaseParams2(params: HashMap<String, Any>) = getBaseParams(params as HashMap<String, Any?>) as HashMap<String, Any>

    /**
     * Default Gson settings drop null values, so absent fields are left out instead of sent as
     * null. The default empty map sends only the base fields.
     */
    fun toRequestBody(params: Map<String, Any?> = HashMap<String, Any?>()): RequestBody {
        val param = Gson().toJson(getBaseParams(HashMap(params)))
        return param.toRequestBody()
    }
}
