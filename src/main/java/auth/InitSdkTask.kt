package auth

import android.content.Context
import android.provider.Settings
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/** Fills the device ids and locale values of the store, and refreshes a stored login. */
class InitSdkTask(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UserSessionStore.apply {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            // No Google Play services here: the advertising id falls back to the android id.
            googleId = androidId.ifBlank { installationId }
            systemLanguage = Locale.getDefault().language
            systemCountry = Locale.getDefault().country
        }
        if (UserSessionStore.loginToken.isNotBlank()) AuthManager.sdk.getUserInfo({}) {}
    }
}
