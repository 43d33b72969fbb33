/*
 * Once a phone is bound, copies the returned account into the saved user and writes it back,
 * refreshes the user-settings state from the SDK uid, reports success, then runs onSuccess.
 */
package auth

import com.torsaria.authentication.bean.UserBean
import com.torsaria.authentication.web.ActionController

internal class BindPhoneCallback(
    private val sdk:AuthManager,
    private val onSuccess:() -> Unit
):(UserBean) -> Unit {
    override fun invoke(res:UserBean) {
        val loadUser = UserSessionStore.loadUser()
        loadUser.account = res.account
        UserSessionStore.saveUser(loadUser)
        UserSessionStore.setUserSettings(sdk.uid)
        ActionController.bindPhoneState(ActionController.ActionCode.SUCCESS)
        onSuccess()
    }
}
