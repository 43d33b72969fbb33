/*
 * Forwards each ad event it overrides to an optional caller callback. For click, fill and show, it
 * also sends a stat built from the ad's report info, but only when that info exists.
 * BaseAd.createAd wraps the caller's callback in this class, so reporting happens whatever the
 * caller does with the events.
 */
package ads.core

import android.os.SystemClock
import app.stats.StatsReporter
import com.torsaria.report.stat.AdClickStat
import com.torsaria.report.stat.AdFillStat
import com.torsaria.report.stat.AdImpStat

class AdListenerWrapper(private val callback: AdCallback?, private val ad: BaseAd) : AdCallback() {
    override fun onAdClicked() {
        callback?.onAdClicked()

        val info = ad.info
        if (info != null) {
            val report = AdClickStat(info)
            StatsReporter.instance.report(report)
        }
    }

    override fun onAdClosed() {
        callback?.onAdClosed()
    }

    override fun onAdComplete() {
        callback?.onAdComplete()
    }

    override fun onAdFill() {
        // The caller hears of the fill before cost is computed and the fill stat is sent.
        callback?.onAdFill()


        val info = ad.info
        if (info != null) {
            // cost is the time from the request (info.reqTime, set by loadAd) to this fill.
            info.cost = SystemClock.elapsedRealtime() - info.reqTime
            val report = AdFillStat(info)
            StatsReporter.instance.report(report)
        }

    }

    override fun onAdLoadFail() {
        callback?.onAdLoadFail()
    }

    override fun onAdShowError() {
        callback?.onAdShowError()
    }

    override fun onAdShowed() {
        callback?.onAdShowed()

        val info = ad.info
        if (info != null) {
            val report = AdImpStat(info)
            StatsReporter.instance.report(report)
        }
    }
}
