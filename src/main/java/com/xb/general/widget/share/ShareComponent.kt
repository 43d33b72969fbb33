/*
 * Builds an ACTION_SEND text intent and starts it through an activity-result launcher, so any
 * return from the share target counts as SUCCESS, whatever its result code. Without needUI, init
 * shares at once with the share_type extra; with it, Content draws a picker whose buttons call
 * share. end and destroy share the ended flag, so shareState is sent once per screen.
 */
package com.xb.general.widget.share

import android.content.Context
import android.content.Intent
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.torsaria.authentication.web.ActionController
import com.torsaria.authentication.web.ActionController.ActionCode
import com.xb.general.widget.base.BaseComponent
import com.xb.general.widget.ui.widget.TitleBar

/**
 * Shares the url through an ACTION_SEND intent: to Facebook (with fbUrl), to the package named by
 * shareType, or through a chooser. needUI shows a picker first (buttons tagged "facebook", "more").
 * Ends with shareState SUCCESS when the share activity returns, FAIL otherwise.
 */
class ShareComponent : BaseComponent() {
    private var ended = false
    private lateinit var launcher: ActivityResultLauncher<Intent>
    private val url by lazy { intent.getStringExtra(URL) }

    override fun init() {
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            end(ActionCode.SUCCESS)
        }
        // Example: a null or blank url means FAIL and finish inside onCreate; Content then
        // composes, sees ended and draws nothing.
        if (url.isNullOrBlank()) end(ActionCode.FAIL)
        else if (!intent.getBooleanExtra(NEED_UI, false)) share(intent.getStringExtra(SHARE_TYPE))
    }

    @Composable
    override fun Content() {
        if (ended || !intent.getBooleanExtra(NEED_UI, false)) return
        BaseScreen { modifier ->
            Column(modifier) {
                TitleBar(callback = { finish() })
                AndroidView({ button(it, FACEBOOK, "Facebook") })
                AndroidView({ button(it, "more", "More") })
            }
        }
    }

    /** A picker button tagged [tag]; "more" shares through the chooser. */
    private fun button(context: Context, tag: String, text: String) = Button(context).apply {
        this.tag = tag
        this.text = text
        // The "more" button passes null, so share falls through to the chooser.
        setOnClickListener { share(tag.takeIf { it == FACEBOOK }) }
    }

    private fun share(shareType: String?) {
        try {
            // Case-insensitive, so a share_type of "Facebook" also targets the Facebook app.
            val facebook = FACEBOOK.equals(shareType, true)
            val fbUrl = intent.getStringExtra(FB_URL)
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, if (facebook && !fbUrl.isNullOrBlank()) fbUrl else url)
            // Example: a null shareType gives a null pkg and the chooser, and any other value is
            // taken as a package name.
            val pkg = if (facebook) FACEBOOK_PACKAGE else shareType
            if (pkg.isNullOrBlank()) {
                launcher.launch(Intent.createChooser(send, null))
            } else if (send.setPackage(pkg).resolveActivity(packageManager) == null) {
                end(ActionCode.FAIL)
            } else {
                launcher.launch(send)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            end(ActionCode.FAIL)
        }
    }

    private fun end(code: ActionCode) {
        if (!ended) {
            ended = true
            ActionController.shareState(code)
        }
        // finish runs even when a state was already sent.
        finish()
    }

    /**
     * Called from onDestroy, so leaving before a result reports FAIL.
     */
    override fun destroy() {
        if (!ended) {
            ended = true
            ActionController.shareState(ActionCode.FAIL)
        }
    }

    companion object {
        private const val FACEBOOK = "facebook"
        private const val FACEBOOK_PACKAGE = "com.facebook.katana"
        const val URL = "url"
        const val FB_URL = "fb_url"
        const val NEED_UI = "need_ui"
        const val SHARE_TYPE = "share_type"

        fun newIntent(context: Context, url: String?, fbUrl: String?, needUI: Boolean, shareType: String?): Intent =
            Intent(context, ShareComponent::class.java)
                .putExtra(URL, url)
                .putExtra(FB_URL, fbUrl)
                .putExtra(NEED_UI, needUI)
                .putExtra(SHARE_TYPE, shareType)
    }
}
