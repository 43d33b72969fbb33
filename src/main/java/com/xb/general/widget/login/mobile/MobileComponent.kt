/*
 * Builds a phone-binding screen from platform views hosted in Compose and calls AuthManager from
 * IO coroutines. The two EditText fields are captured when their AndroidView factories run, so
 * sendOtp and bind depend on the screen having been composed, which their buttons guarantee. ended
 * guards the single FAIL report: the registered bind action, the bind callback and sendFail all
 * set it, and sendFail reports only while it is false.
 */
package com.xb.general.widget.login.mobile

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import auth.AuthManager
import com.torsaria.authentication.web.ActionController
import com.xb.general.widget.base.BaseComponent
import com.xb.general.widget.ui.widget.TitleBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Binds a phone: phone (tag "phone") + "send" → OTP (tag "otp") + "bind". SUCCESS comes from
 * BindPhoneCallback, a failed bind's FAIL from AuthManager; this screen sends FAIL when the OTP
 * can't be sent or the user leaves, and closes on any bind state.
 */
class MobileComponent : BaseComponent() {
    private var ended = false
    private lateinit var phone: EditText
    private lateinit var otp: EditText

    override fun init() {
        // Whenever this action runs, ended is set before finish, so the destroy that follows sends
        // no FAIL of its own.
        ActionController.registerBindAction(TAG) {
            ended = true
            finish()
        }
    }

    @Composable
    override fun Content() {
        BaseScreen { modifier ->
            Column(modifier) {
                TitleBar(callback = { finish() })
                // The factory stores the EditText in the lateinit field that sendOtp and bind
                // read.
                AndroidView({ input(it, "phone", "Phone", InputType.TYPE_CLASS_PHONE).also { phone = it } },
                    Modifier.fillMaxWidth())
                AndroidView({ button(it, "send", "Send code") { sendOtp() } })
                AndroidView({ input(it, "otp", "Code", InputType.TYPE_CLASS_NUMBER).also { otp = it } },
                    Modifier.fillMaxWidth())
                AndroidView({ button(it, "bind", "Bind") { bind() } })
            }
        }
    }

    private fun input(context: Context, tag: String, hint: String, type: Int) = EditText(context).apply {
        this.tag = tag
        this.hint = hint
        inputType = type
    }

    private fun button(context: Context, tag: String, text: String, onClick: () -> Unit) =
        Button(context).apply {
            this.tag = tag
            this.text = text
            setOnClickListener { onClick() }
        }

    private fun sendOtp() {
        // Text is read on the UI thread before moving to IO, since views belong to the UI thread.
        val number = phone.text.toString()
        CoroutineScope(Dispatchers.IO).launch {
            // On success, focus moves to the code field back on the UI thread; on failure, fail
            // reports and closes.
            AuthManager.instance.sendMobileOtp(number, { runOnUiThread { otp.requestFocus() } }, { fail() })
        }
    }

    private fun bind() {
        val number = phone.text.toString()
        val code = otp.text.toString()
        CoroutineScope(Dispatchers.IO).launch {
            AuthManager.instance.bindPhone(number, code) {
                runOnUiThread {
                    // Marking ended first keeps destroy from adding a FAIL once the bind has a
                    // result.
                    ended = true
                    finish()
                }
            }
        }
    }

    private fun fail() = runOnUiThread {
        sendFail()
        finish()
    }

    private fun sendFail() {
        if (!ended) {
            ended = true
            ActionController.bindPhoneState(ActionController.ActionCode.FAIL)
        }
    }

    /**
     * Runs from onDestroy through BaseComponent, so leaving by back or by the title bar reports
     * FAIL unless ended is set.
     */
    override fun destroy() = sendFail()

    companion object {
        private const val TAG = "MobileComponent"
        const val TYPE = "type"

        /** [type] 2: bind a phone to the logged-in account. */
        fun newIntent(context: Context, type: Int): Intent =
            Intent(context, MobileComponent::class.java).putExtra(TYPE, type)
    }
}
