/*
 * A platform setup call that takes a context and a no-argument callback.
 */
package com.torsaria.adfly.platform

import android.content.Context

interface IPlatform {
    fun init(context: Context, callBack: () -> Unit)
}
