/*
 * Turns a route string into a screen launch. Links whose scheme is not xblocal open in
 * WebActivity, but only when they are http or https. xblocal links are dispatched on their host
 * and read their options from query parameters. Each branch builds one Intent that the shared
 * startActivity call at the end launches. Branches that launch on their own (custom tabs, offer
 * wall), or that lack a required parameter, return early instead. Exceptions inside the xblocal
 * dispatch are caught and printed, so a bad route opens nothing.
 */
package com.xb.general.widget.util

import ads.core.AdSdkManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import com.xb.general.widget.login.LoginComponent
import com.xb.general.widget.login.mobile.MobileComponent
import com.xb.general.widget.share.ShareComponent
import com.xb.general.widget.web.WebActivity
import com.xb.xb_offerwall.XbOffWallManger
import com.xb.xb_offerwall.chormetabs.ChormeTabsManager

object RouteUtil {

    fun routeTo(context: Context, uri: String) {
        Log.i("RouteUtil", "uri=$uri")
        val inUri = Uri.parse(uri)

        // 如果是浏览器链接
        val scheme = inUri.scheme
        // A relative string has a null scheme, and the null-safe equals treats that as not
        // xblocal, so it reaches the network check and is dropped unless it is http or https.
        if (!scheme.equals("xblocal")) {
            if (URLUtil.isNetworkUrl(uri)) {
                // 使用内部浏览器处理
                val intent =
                    WebActivity.newIntent(context, "webview", uri, 1)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            return
        }

        try {
            // A route without a host skips dispatch entirely.
            inUri.host?.let { host ->
                val intent: Intent
                when (host) {
                    "share_url" -> {//分享链接
                        val url = inUri.getQueryParameter("url") ?: return
                        val dest = inUri.getQueryParameter("dest")
                        intent =
                            ShareComponent.newIntent(context, url, "", false, dest).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                    }

                    "webview" -> {
                        val url = inUri.getQueryParameter("url") ?: return
                        // Both values must parse as integers; a value like "yes" throws
                        // NumberFormatException, which is caught below, so nothing opens. Missing
                        // values default to 0, which means WebActivity with its title bar.
                        val full = inUri.getQueryParameter("page_fullscreen")?.toInt() ?: 0
                        val openType = inUri.getQueryParameter("open_type")?.toInt() ?: 0
                        when (openType) {
                            0 -> {
                                intent =
                                    WebActivity.newIntent(context, "webview", url, full)
                                        .apply {
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                            }

                            // The custom tab is launched here, and the return skips the shared
                            // startActivity.
                            1 -> {
                                val xbSdkAdManager = AdSdkManager.getInstance()
                                ChormeTabsManager.getInstance(context).launchUrl(context, url)
                                return
                            }

                            // Hands url to any app that handles ACTION_VIEW, for example an
                            // external browser.
                            2 -> {
                                intent = Intent().apply {
                                    action = Intent.ACTION_VIEW
                                    data = Uri.parse(url)
                                }
                            }

                            else -> {
                                return
                            }
                        }
                    }

                    "offerwall" -> {
                        val paramsMap: HashMap<String, String> = HashMap()
                        try {
                            for (name in inUri.queryParameterNames) {
                                paramsMap[name] = inUri.getQueryParameter(name).toString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val xbSdkAdManager = AdSdkManager.getInstance()
                        // A null intent means nothing is shown, and the return below skips the
                        // shared launch.
                        XbOffWallManger.getInstance().getShowOffWallIntent(context, paramsMap)
                            ?.let {
                                context.startActivity(it)
                            }
                        return
                    }

                    "login" -> {
                        intent = LoginComponent.newIntent(context).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    "account_bind" -> {
                        intent = MobileComponent.newIntent(context, 2).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    else -> {
                        return
                    }
                }
                // Only branches that assigned intent reach this call; each early return above
                // skips it.
                context.startActivity(intent)
            }

        } catch (e: Exception) {
            // This also catches a failing startActivity, for example when no activity handles the
            // intent.
            e.printStackTrace()
        }
    }
}
