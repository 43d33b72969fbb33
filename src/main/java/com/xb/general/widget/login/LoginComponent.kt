/*
 * Runs Google sign-in as a screen with no content of its own. init builds options that ask for an
 * ID token for the client id from the intent and for the email, registers a result handler, and
 * launches the sign-in intent at once. A usable token goes to GoogleLoginHandler as an id_token
 * map, and anything else ends with FAIL. end reports and finishes, destroy reports FAIL only if
 * nothing was reported, and the shared ended flag keeps loginState to one call per screen.
 */
package com.xb.general.widget.login

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import auth.GoogleLoginHandler
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.torsaria.authentication.web.ActionController
import com.torsaria.authentication.web.ActionController.ActionCode
import com.xb.general.widget.base.BaseComponent

/** Google sign-in, then the XB login; ends with loginState SUCCESS, or FAIL on error or back. */
class LoginComponent : BaseComponent() {
    private var ended = false

    override fun init() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(intent.getStringExtra(GOOGLE_CLIENT_ID).orEmpty()).requestEmail().build()
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            val token = if (task.isSuccessful) task.result?.idToken else null
            // Example: the user backs out of the account picker, so resultCode is not RESULT_OK
            // and FAIL is sent.
            if (result.resultCode != RESULT_OK || token == null) {
                end(ActionCode.FAIL)
            } else {
                val login = GoogleLoginHandler({ end(ActionCode.FAIL) }, { end(ActionCode.SUCCESS) })
                login(hashMapOf<Any?, Any?>("id_token" to token))
            }
        }.launch(GoogleSignIn.getClient(this, options).signInIntent)
    }

    @Composable
    override fun Content() {
    }

    private fun end(code: ActionCode) = runOnUiThread {
        if (!ended) {
            ended = true
            ActionController.loginState(code)
        }
        finish()
    }

    override fun destroy() {
        if (!ended) {
            ended = true
            ActionController.loginState(ActionCode.FAIL)
        }
    }

    companion object {
        const val GOOGLE_CLIENT_ID = "google_client_id"

        fun newIntent(context: Context, googleClientId: String? = null): Intent =
            Intent(context, LoginComponent::class.java).putExtra(GOOGLE_CLIENT_ID, googleClientId)
    }
}
