/*
 * Holds the process-wide auth session: device and app facts read once from Android services when
 * the object first loads, login and profile values kept through PreferenceProperty, and Compose
 * state that screens can observe. The login and bind-phone handlers write the signed-in user with
 * saveUser and read it back with loadUser, both as Gson JSON under one preference key. Setters for
 * the Compose state change only memory, while the preference-backed values are written separately.
 */
package auth

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import app.pref.AppInitializer
import app.pref.PreferenceProperty
import com.torsaria.authentication.bean.UserBean
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import java.io.File
import java.io.RandomAccessFile
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.TimeZone
import java.util.UUID

object UserSessionStore {

    /**
     * Read during initialization, so AuthManager.instance and its context must be usable before
     * anything touches this store.
     */
    private val sdk = AuthManager.instance
    var appsFlyerOfEnabled: Boolean = true
    var extras: Map<String, Any?>? = null
    var reviewing: Boolean = false

    private val applicationContext: Context = sdk.context
    private val packageManager: PackageManager = applicationContext.packageManager
    /**
     * Per-install id: the first run writes a random UUID to INSTALLATION_UUID in the app files
     * directory, and later runs read the whole file back as text. The lock on AppInitializer
     * serializes creation; any I/O error is rethrown as RuntimeException, which fails the object's
     * first access.
     */
    val installationId: String = try {
        synchronized(AppInitializer) {
            val installation = File(applicationContext.filesDir, "INSTALLATION_UUID")
            if (!installation.exists()) {
                val id = UUID.randomUUID().toString()
                installation.writeText(id)
                id
            } else {
                RandomAccessFile(installation, "r").run {
                    val bytes = ByteArray(this.length().toInt())
                    readFully(bytes)
                    close()
                    String(bytes)
                }
            }
        }
    } catch (e: Exception) {
        throw RuntimeException(e)
    }
    val packageName: String = applicationContext.packageName
    /**
     * Falls back to an empty label when the package lookup throws NameNotFoundException.
     */
    val appLabel: String = try {
        packageManager.getApplicationInfo(applicationContext.applicationInfo.packageName, 0).let { ai ->
            packageManager.getApplicationLabel(ai) as String
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }

    val versionName: String = packageManager.getPackageInfo(applicationContext.packageName, PackageManager.GET_CONFIGURATIONS).versionName ?: ""

    private val wifiManager: WifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Empty when there is no connection info, no BSSID, or the call throws SecurityException.
     */
    val bssid: String = try {
        Log.d("bssid", "getBssid:excute")
        wifiManager.connectionInfo?.bssid ?: ""
    } catch (e: SecurityException) {
        Log.d("bssid", "utils:" + e.message)
        ""
    }


    /**
     * First non-loopback IPv4 address across all interfaces in enumeration order; a device with
     * only IPv6 or loopback addresses gets an empty string.
     */
    val ipAddress: String = try {
        NetworkInterface.getNetworkInterfaces().toList()
            .flatMap { it.inetAddresses.toList() }
            .find { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress ?: ""
    } catch (e: SocketException) {
        e.printStackTrace()
        ""
    }
    private val telephonyManager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    val networkOperatorName: String = telephonyManager.networkOperatorName

       private var operatorTelephonyManager: TelephonyManager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
       val networkOperator: String = operatorTelephonyManager.networkOperator

    private var connectivityManager : ConnectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * True only when an active network exists and its type is Wi-Fi; computed once, so it does not
     * follow later network changes.
     */
    val onWifi = connectivityManager.activeNetworkInfo
        ?.run { type == ConnectivityManager.TYPE_WIFI }
        ?: false


    val screenWidth: Int = applicationContext.resources.displayMetrics.widthPixels

    val screenHeight: Int = applicationContext.resources.displayMetrics.heightPixels

    val manufacturer = Build.MANUFACTURER!!

    val model = Build.MODEL!!

    val timeZoneId: String = TimeZone.getDefault().id

    val osVersion: String = "android_${Build.VERSION.RELEASE}"

    val installerPackage: String = applicationContext.packageManager.getInstallerPackageName(applicationContext.packageName).orEmpty()

    /**
     * Kotlin runs initializers top to bottom, so this runs after the device fields above and
     * before loginToken is read for _hasLoginToken.
     */
    init {

        AppInitializer.initialize()

    }


    /**
     * Plain fields like this one start with their default on every process start and are not
     * persisted, unlike the PreferenceProperty-backed ones.
     */
    var systemLanguage: String = ""

    var systemCountry: String = ""

    /**
     * Taken from the configuration locale at load time; any exception, including the one from a
     * null locale, leaves it empty.
     */
    var country: String = try {
            applicationContext.resources.configuration.locale!!.country
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    /**
     * Each delegated property passes its quoted key and default to PreferenceProperty; several
     * keys differ from the property names, e.g. afDataFlag uses AfDataFlag and cashOutPageUrl uses
     * cashOutPage.
     */
    var loginToken: String
            by PreferenceProperty("loginToken", "")

    var language: String = ""


    var uid: String
            by PreferenceProperty("uid", "")

    var googleId: String
            by PreferenceProperty("googleId", "")

    var androidId: String
            by PreferenceProperty("androidId", "")

    var loginChannel: String = "google"

    var product: String
            by PreferenceProperty("product", "")

    var speedVersion: String = "speedversion"

    var countryCode : String
        by PreferenceProperty("countryCode", "")

    var manualLanguage: String
            by PreferenceProperty("manualLanguage", "")


    var fcmToken: String
            by PreferenceProperty("fcmToken", "")

    var afDataFlag: Boolean
            by PreferenceProperty("AfDataFlag", false)

    var afStatusData: String
            by PreferenceProperty("afStatusData", "")

    private var callingCode: String
            by PreferenceProperty("callingCode", "")

    var cashOutPageUrl: String
            by PreferenceProperty("cashOutPage", "")

    var invitePageUrl: String
            by PreferenceProperty("invitePage", "")

    init {
        // Screen size and IPv4 address are probed again here; the results are not kept.
        applicationContext.resources.displayMetrics.widthPixels
        applicationContext.resources.displayMetrics.heightPixels
        try {
            NetworkInterface.getNetworkInterfaces().toList()
                .flatMap { it.inetAddresses.toList() }
                .find { it is Inet4Address && !it.isLoopbackAddress }
                ?.hostAddress
        } catch (e: SocketException) {
            e.printStackTrace()
        }
    }

    /**
     * Type of the active network at load time, or -1 when there is none.
     */
    var networkType: Int = connectivityManager.activeNetworkInfo?.type ?: -1

    /**
     * Compose state seeded once from AuthManager and the saved token; later changes arrive only
     * through the setters below, not from those sources.
     */
    private val _loginFlag = mutableStateOf(sdk.loggedIn)

    private val _hasLoginToken = mutableStateOf(!loginToken.isBlank())

    private val _phoneVerifiedState = mutableStateOf(sdk.phoneVerified)

    private val _emailVerifiedState = mutableStateOf(sdk.emailVerified)

    private val _userSettingsState = mutableStateOf(sdk.uid)

    private val _calling_code = mutableStateOf<String?>("")


    private val _accounts = mutableStateOf(emptyList<String>())
    private val _pendingAccounts = mutableStateOf(emptyList<String>())

    /**
     * Replay cache of one, so a collector that subscribes late still receives the latest emitted
     * login value.
     */
    val loginEvents = MutableSharedFlow<Boolean>(1)

    fun setAccounts(list: List<String>) {
        this@UserSessionStore._accounts.value = list

    }

    /**
     * Serializes the user to Gson JSON under the UserBean key; a null user stores an empty string,
     * which loadUser treats as no saved user.
     */
    fun saveUser(user: UserBean?) {
        var json: String by PreferenceProperty("UserBean", "")
        json = user
            ?.let { Gson().toJson(it) }
            .orEmpty()
    }
    /**
     * Setters like this one change only in-memory state; for example, setHasLoginToken(false)
     * leaves the persisted loginToken, and so getAuthToken, unchanged.
     */
    fun setLoggedIn(loggedIn: Boolean) {
        this._loginFlag.value = loggedIn
    }
    fun getCallingCode2(): String = callingCode
    fun setPendingAccounts(pendingAccounts: List<String>) {
        this._pendingAccounts.value = pendingAccounts
    }
    fun setUserSettings(userSettings: String) {
        this@UserSessionStore._userSettingsState.value = userSettings
    }

    fun setPhoneVerified(phoneVerified: Boolean) {
        this._phoneVerifiedState.value = phoneVerified
    }

    fun setEmailVerified(emailVerified: Boolean) {
        this._emailVerifiedState.value = emailVerified
    }


    fun setHasLoginToken(hasLoginToken: Boolean) {
        this._hasLoginToken.value = hasLoginToken
    }



    fun getAccounts(): List<String> = _accounts.value


    fun getPendingAccounts(): List<String> = _pendingAccounts.value

    /**
     * Reads the same UserBean key that saveUser writes; a blank value or JSON that fails to parse
     * yields a fresh UserBean(), which callers can modify and save back as BindPhoneCallback does.
     */
    fun loadUser(): UserBean {
        try {
            val json: String by PreferenceProperty("UserBean", "")
            if (json.isNotBlank()) {
                return Gson().fromJson(json, UserBean::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return UserBean()
    }

    /**
     * Reflects the Compose flag, which can differ from whether loginToken is actually blank.
     */
    fun isHasLoginToken(): Boolean  = _hasLoginToken.value

    fun getAuthToken(): String = loginToken
    fun getUserSettings(): String = _userSettingsState.value
    fun getAttributionStatus(): String = afStatusData
    fun getCashOutPage(): String = cashOutPageUrl
    fun getInvitePage(): String = invitePageUrl


}
