/*
 * Hosts one AppWebView in a Compose screen. It loads the link passed in its launch Intent and
 * optionally shows a title bar. init builds the view and wires the file chooser, which Content and
 * the picker rely on. When the page asks for a file, getFile saves the page's callback and
 * launches an image picker, and the registered result handler answers that callback. Back presses
 * go to the page's history first.
 */
package com.xb.general.widget.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.torsaria.authentication.web.AppWebView
import com.xb.general.widget.base.BaseComponent
import com.xb.general.widget.ui.widget.TitleBar

class WebActivity : BaseComponent(), AppWebView.WebFileChoseListener {

    /**
     * Empty when the extra is missing, in which case init loads nothing.
     */
    private val link: String by lazy {
        intent.getStringExtra(LINK) ?: ""
    }

    /**
     * 0, which is also the default, shows the title bar; any other value hides it.
     */
    private val full: Int by lazy {
        intent.getIntExtra(FULL, 0)
    }

    var webView: AppWebView? = null

    //启动选择文件的activity相关的变量
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    private var mFileChooseLauncher: ActivityResultLauncher<Intent>? = null

    private fun initFileChooser() {
        webView?.setWebFileChoseListener(this)
        // registerForActivityResult must be called before the activity reaches STARTED, so init
        // has to run early in the lifecycle.
        mFileChooseLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // A result without a picked location answers null, so the page can open the
                    // chooser again.
                    mValueCallback?.onReceiveValue(result.data?.data?.let { arrayOf(it) })
                } else {
                    // When the pick is cancelled, the page is told no file was chosen and the
                    // stored callback is dropped.
                    mValueCallback?.onReceiveValue(null)
                    mValueCallback = null
                }
            }
    }

    @Composable
    override fun Content() {
        BaseScreen { modifier ->
            Column(modifier, verticalArrangement = Arrangement.Top, Alignment.Start) {
                if (full == 0) TitleBar(callback = { finish() })
                SdkWebScreen(modifier = modifier.fillMaxWidth(), webView)
            }
        }
    }

    override fun destroy() {
        webView?.destroy()
    }

    override fun getFile(valueCallback: ValueCallback<Array<Uri>>?, acceptType: String) {
        mValueCallback = valueCallback
        val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pick.setDataAndType(pick.data, acceptType.ifBlank { "image/*" })
        mFileChooseLauncher?.launch(pick)
    }

    override fun init() {
        // The view is created before initFileChooser, which attaches the listener to it.
        webView = AppWebView(this@WebActivity)
        initFileChooser()
        if (link.isNotBlank()) {
            webView?.loadUrl(link)
        }
    }

    override fun onBackPressed() {
        // Only a false from gotoBack, meaning there is no page history, lets the activity handle
        // back.
        if (webView?.gotoBack() == false) {
            super.onBackPressed()
        }
    }

    companion object {

        const val LINK = "link"
        const val FROM = "from"
        const val FULL = "full"

        fun newIntent(context: Context, from: String, link: String, full: Int): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra(LINK, link)
                putExtra(FROM, from)
                putExtra(FULL, full)
            }
        }
    }
}
