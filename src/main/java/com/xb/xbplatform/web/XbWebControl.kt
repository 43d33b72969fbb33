package com.xb.xbplatform.web

import android.content.Context
import com.xb.general.widget.util.RouteUtil

object XbWebControl {
    /** Opens the link through RouteUtil; a blank link does nothing. */
    fun openLink(context: Context, url: String?) {
        if (!url.isNullOrBlank()) RouteUtil.routeTo(context, url)
    }
}
