package com.xb.xbplatform.reward

/** Ad events; the names are matched by XBCtrl (code.toString()). */
enum class XbAdCode { Show, Click, Close, Complete, RewardSuccess, RewardFail }
