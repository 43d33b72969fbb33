/*
 * Defines the lifecycle shared by every ad adapter that createAdOfType picks from an AdType. The
 * public createAd comes first: it stores position and unit id, builds report info from the
 * subclass's type and source, and hands the subclass a stat-reporting wrapper. loadAd and showAd
 * then call the subclass hooks and send a request stat. After a successful show, they copy request
 * details into the info.
 */
package ads.core

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import ads.adfly.AdflyNativeAdapter
import ads.adfly.AdflyRewardedAdapter
import ads.adfly.AdflySplashAdapter
import app.stats.StatsReporter
import com.torsaria.adfly.max.MaxBannerAd
import com.torsaria.adfly.max.MaxInterstitialsAd
import com.torsaria.adfly.max.MaxMrecAd
import com.torsaria.adfly.max.MaxRewardedAd
import com.torsaria.report.stat.AdReqStat
import com.torsaria.report.stat.AdStat
import java.util.UUID

abstract class BaseAd {

    private var position = ""
    var unitId: String = ""

    internal var reqTime = 0L

    /**
     * Null until the public createAd runs; while null, this class and AdListenerWrapper send no
     * stats.
     */
    internal var info: AdStat.AdStatReportInfo? = null



    companion object {
        fun createAdOfType(type: AdType): BaseAd? {
            return when (type) {
                AdType.NATIVE -> AdflyNativeAdapter()
                AdType.SPLASH -> AdflySplashAdapter()
                AdType.REWARDED -> AdflyRewardedAdapter()
                AdType.APPLOVIN_BANNER -> MaxBannerAd()
                AdType.APPLOVIN_MREC -> MaxMrecAd()
                AdType.APPLOVIN_INTERSTITIALS -> MaxInterstitialsAd()
                AdType.APPLOVIN_REWARDED -> MaxRewardedAd()
                else -> null
            }
        }
    }

    abstract fun createAd(
        activity: Activity,
        adUnitId: String,
        adListener: AdCallback,
    )

    abstract fun loadSelfAd()
    abstract fun showAd(): Boolean
    abstract fun destroyAd()
    abstract fun isAdReady(): Boolean
    abstract fun isAdLoad(): Boolean
    abstract fun getAdType(): String
    abstract fun getAdSource(): String

    abstract fun getAdView(activity: Activity? = null): View?

    open fun showAdWithContainer(activity: Activity, container: ViewGroup): Boolean = false

    fun loadAd() {
        loadSelfAd()
        // The stat shares this info object; the reqTime set next is what AdListenerWrapper uses
        // for fill cost.
        val info = this.info
        if (info != null) {
            val report = AdReqStat(info)
            info.apply {
                reqTime = SystemClock.elapsedRealtime()
                reqID = UUID.randomUUID().toString()

            }
            StatsReporter.instance.report(report)
        }
    }

    fun showAd(passParam: InterstitialRequest? = null): Boolean {
        // An ad that is not ready starts a load and returns false; a ready ad whose subclass
        // showAd fails returns false without reloading.
        if (isAdReady()) {
            if(showAd()){
                if (info!=null&&passParam != null) {
                    info!!.requestSource = passParam.requestSource
                    info!!.form = passParam.form
                    info!!.placement = passParam.placement
                }
                return true
            }
        } else {
            loadAd()
        }
        return false
    }

    /**
     * Same flow through the container hook, whose base version returns false unless a subclass
     * overrides it.
     */
    fun showAdWithContainer(activity: Activity, container: ViewGroup, passParam: InterstitialRequest? = null): Boolean {
        if (isAdReady()) {
            if(showAdWithContainer(activity, container)){
                if (info != null&&passParam != null) {
                    info!!.requestSource = passParam.requestSource
                    info!!.form = passParam.form
                    info!!.placement = passParam.placement
                }
                return true
            }
        } else {
            loadAd()
        }
        return false
    }

    fun createAd(
        activity: Activity, position: String, unitId: String, callback: AdCallback?
    ) {
        this.position = position
        this.unitId = unitId
        info = AdStat.AdStatReportInfo(
            position = position,
            unitid = unitId,
            adType = getAdType(),
            source = getAdSource()
        )

        // Passing the wrapper instead of the raw callback keeps click, fill and show stats flowing
        // even when callback is null.
        this.createAd(activity, unitId, AdListenerWrapper(callback, this))
    }
}
