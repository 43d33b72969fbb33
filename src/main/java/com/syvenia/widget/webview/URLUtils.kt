package com.syvenia.widget.webview

import android.net.Uri

object URLUtils {
    /** "." + the last two labels of the url's host; null without a host, for an IP or a single label. */
    fun getSecondLevelDomain(url: String): String? {
        val host = Uri.parse(url).host ?: return null
        val labels = host.split('.')
        if (labels.size < 2 || host.contains(':') || labels.all { l -> l.all { it.isDigit() } }) return null
        return "." + labels.takeLast(2).joinToString(".")
    }
}
