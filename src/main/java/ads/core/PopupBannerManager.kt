/*
 * Shows a shared popup banner ad, held in a lazily created singleton, and reports the outcome to
 * the action controller. show succeeds only when an ad is set and ready; it then sends an
 * impression stat if reportInfo is set. Otherwise it notifies the failure state.
 */
package ads.core

import app.stats.StatsReporter
import com.adfly.sdk.interactive.PopupBannerAd
import com.torsaria.authentication.web.ActionController.ActionCode
import com.torsaria.authentication.web.ActionController.ActionName
import com.torsaria.authentication.web.ActionController.notifyActionState
import com.torsaria.report.stat.AdImpStat
import com.torsaria.report.stat.AdStat

class PopupBannerManager {
    /**
     * Both fields are assigned from outside; show reads them on each call.
     */
    var popupAd: PopupBannerAd? = null
    var reportInfo: AdStat.AdStatReportInfo? = null
    fun show() {
        if (this.popupAd != null && this.popupAd!!.isReady) {
            this.popupAd?.show()
            notifyActionState(ActionName.POPUP_BANNER_SHOW, ActionCode.SUCCESS)
            if (reportInfo != null) {
                val popupbannerImp = AdImpStat(reportInfo!!)
                StatsReporter.instance.report(popupbannerImp)
            }
        } else {
            notifyActionState(ActionName.POPUP_BANNER_SHOW, ActionCode.FAIL)
        }
    }

    companion object {
        @get:JvmName("instance")
        val instance: PopupBannerManager by lazy { PopupBannerManager() }
        fun getInstance() = instance
    }
}
