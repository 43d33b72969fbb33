package com.xb.xbplatform.reward

import com.xb.general.base.bean.RewardBean

/** An ad event; [data] is the claimed reward on RewardSuccess. */
data class XbAdResponse(val code: XbAdCode, val data: RewardBean? = null)
