/*
 * Handles a successful attribution upload by logging the returned AfBean and setting afDataFlag,
 * which stops later uploads.
 */
package attribution

import android.util.Log
import auth.UserSessionStore
import com.torsaria.authentication.bean.AfBean

internal class AfBeanCallback(private val manager: AppsFlyerManager):(AfBean) -> Unit {
    override fun invoke(afBean: AfBean) {
        Log.i("AppsFlyerManager", "AfBean=$afBean")
        UserSessionStore.afDataFlag = true
    }
}
