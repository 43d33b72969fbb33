/*
 * Adapts an Adfly native ad to the shared BaseAd contract. createAd builds the SDK ad and forwards
 * its listener events to an AdCallback, loadSelfAd starts the load, and getAdView renders a loaded
 * image ad into a hand-built card. Order matters: every other method works through the nativeAd
 * field, and until createAd has set it they do nothing or return false or null. Readiness comes
 * straight from the SDK's loaded flag rather than a local one. The cover image is fetched on a
 * background coroutine after the view is returned, so the card can appear before its picture.
 */
package ads.adfly

import ads.core.AdCallback
import ads.core.AdNetwork
import ads.core.AdType
import ads.core.BaseAd
import app.core.AppManager
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adfly.sdk.core.AdError
import com.adfly.sdk.core.AdflyAd
import com.adfly.sdk.nativead.NativeAd
import com.adfly.sdk.nativead.NativeAdListener
import com.adfly.sdk.nativead.NativeAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdflyNativeAdapter :
    BaseAd() {

    private val tag = AdflyNativeAdapter::class.java.name
    /**
     * Null until createAd runs; each createAd call assigns a fresh instance here.
     */
    private var nativeAd: NativeAd? = null
    private val adType = AdType.ADFLY_NATIVE
    private val adSource = AdNetwork.ADFLY

    override fun createAd(
        activity: Activity,
        unitId: String,
        callback: AdCallback
    ) {
        Log.d(tag, "createAd-adUnitId:$unitId")
        // The listener is attached as the ad is built, so no event from a later loadSelfAd can
        // arrive before it is in place.
        nativeAd = NativeAd(unitId).also {
            it.adListener = object : NativeAdListener {
                override fun onAdLoaded(ad: AdflyAd?) {
                    Log.d(tag, "onAdLoaded-adUnitId:$unitId")
                    // Reads the field rather than it; by the time a load finishes, createAd has
                    // already stored the ad there.
                    Log.d(tag, "onAdLoaded-ad-body:${nativeAd?.title}")
                    callback.onAdFill()
                }

                override fun onAdLoadFailure(
                    ad: AdflyAd?,
                    error: AdError?
                ) {
                    Log.d(tag, "onAdLoadFailure-adUnitId:$unitId,error-code=${error?.errorCode}-msg=${error?.errorMessage}")
                    callback.onAdLoadFail()
                }

                // Media downloads are only logged; the caller hears nothing until onAdLoaded or
                // onAdLoadFailure.
                override fun onMediaDownloaded(ad: AdflyAd?) {
                    Log.d(tag, "onMediaDownloaded-adUnitId:$unitId")
                }

                override fun onAdClicked(ad: AdflyAd?) {
                    Log.d(tag, "onAdClicked-adUnitId:$unitId")
                    callback.onAdClicked()
                }

                // An impression, not attaching the view, is what the caller is told counts as
                // shown.
                override fun onAdImpression(ad: AdflyAd?) {
                    Log.d(tag, "onAdImpression-adUnitId:$unitId")
                    callback.onAdShowed()
                }

                // Errors after loading are reported as a show error and, unlike the other events,
                // are not logged.
                override fun onError(
                    ad: AdflyAd?,
                    error: AdError?
                ) {
                    callback.onAdShowError()
                }
            }
        }
    }

    override fun loadSelfAd() {
        // Does nothing if createAd has not run; the outcome arrives later through the listener,
        // not as a return value.
        nativeAd?.loadAd()
        Log.d(tag, "loadSelfAd-adUnitId:$unitId")
    }

    override fun showAd(): Boolean {
        // Native ads have no full-screen show; callers place the View from getAdView instead, so
        // this is always false.
        return false
    }

    override fun isAdReady(): Boolean {
        Log.d(tag, "isAdReady-adUnitId:${nativeAd?.isAdLoaded == true}")
        // Comparing with true turns a missing ad into false instead of null.
        return nativeAd?.isAdLoaded == true
    }

    /**
     * Same SDK flag as isAdReady, without the log line.
     */
    override fun isAdLoad(): Boolean {
        return nativeAd?.isAdLoaded == true
    }

    override fun destroyAd() {
        nativeAd?.destroy()
    }

    /**
     * Returns null when activity is null, when no ad was created or when the ad carries video;
     * otherwise it builds a white vertical card holding the title, cover and tag row, wraps it in
     * a NativeAdView and registers it with the SDK before returning it.
     */
    override fun getAdView(activity: Activity?): View? {
        Log.d(tag, "getAdView-adUnitId:$unitId")
        val hasVideoContent = nativeAd?.mediaContent?.hasVideoContent()
        Log.d(tag, "getAdView-adUnitId-hasVideoContent:$hasVideoContent")

        return if (activity == null) null else nativeAd?.let { nativeAdTmp ->
            // Only image native ads are rendered here; video content yields no view
            if (nativeAdTmp.mediaContent.hasVideoContent()) {
                null
            } else {
                val adView = NativeAdView(activity)

                val titleView = TextView(activity).apply {
                    text = nativeAdTmp.title
                    setTextColor(Color.BLACK)
                }

                val bodyView = TextView(activity).apply {
                    text = nativeAdTmp.body
                    setTextColor(Color.BLACK)
                }

                val coverUrl = nativeAdTmp.mediaContent.cover
                val screenWidth =
                    activity.resources.displayMetrics.widthPixels
                // Keeps the cover's aspect ratio at full screen width; for example, 1080 px wide
                // with a ratio of 1.5 gives 720 px.
                val coverHeight = screenWidth / nativeAdTmp.mediaContent.aspectRatio
                val coverView = ImageView(activity)
                // Glide's blocking get() must not run on the main thread, so the fetch moves to IO
                // and only the bitmap assignment returns to Main.
                CoroutineScope(Dispatchers.Main).launch(coroutineExceptionHandler) {
                    Log.d(tag,"imageView-url=$coverUrl")
                    withContext(Dispatchers.IO) {
                        return@withContext try {
                            // Uses the app context from AppManager rather than the activity, and
                            // asks Glide for a bitmap at the computed width and height.
                            Glide.with(AppManager.instance.context)
                                .asBitmap()
                                .load(coverUrl)
                                .submit(screenWidth, coverHeight.toInt())
                                .get()
                                .let { Bitmap.createBitmap(it, 0, 0, it.width, it.height) }
                        } catch (e: Exception) {
                            // Any load failure yields a null bitmap, which leaves the cover empty
                            // instead of failing the whole card.
                            e.printStackTrace()
                            null
                        }
                    }.apply {
                        Log.d(tag, "bitmap=$this-size=${this?.height}")
                        coverView.setImageBitmap(this)
                    }
                }

                // Created inside the tag row and also registered as a clickable view
                val ctaView: TextView
                val tagAndSponsor =
                    LinearLayout(activity).apply {
                        // Row order: bordered tag label, then sponsor text, then a weighted spacer
                        // that pushes the call-to-action to the right end.
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL

                        val borderDrawable = GradientDrawable().apply {
                            cornerRadius = 12f
                            setStroke(4, Color.LTGRAY)
                        }

                        val tagView = TextView(activity).apply {
                            setTextColor(Color.LTGRAY)
                            background = borderDrawable
                            text = nativeAdTmp.tag
                        }
                        val tagLayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Padding here is in raw pixels, unlike the card padding, which is
                        // converted from dp.
                        tagView.setPadding(16, 0, 16, 0)
                        addView(tagView, tagLayoutParams)

                        val sponsorView = TextView(activity).apply {
                            setTextColor(Color.LTGRAY)
                            text = " · ${nativeAdTmp.sponsor}"
                        }
                        addView(sponsorView)

                        val space = View(activity)
                        // Weight 1 lets the spacer take all the width the other children leave
                        // over.
                        val layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { weight = 1f }
                        addView(
                            space,
                            layoutParams
                        )

                        // apply runs its block once in place, which lets this val be assigned
                        // inside the row builder and used later in showView.
                        ctaView = TextView(activity).apply {
                            text = nativeAdTmp.callToAction
                            setTextColor(Color.BLACK)
                        }
                        ctaView.setBackgroundColor(Color.WHITE)
                        ctaView.background = null
                        // A null or blank call-to-action is set to GONE, which also removes its
                        // space from the row.
                        if (nativeAdTmp.callToAction.isNullOrBlank()) {
                            ctaView.visibility = View.GONE
                        } else {
                            ctaView.visibility = View.VISIBLE
                        }
                        addView(ctaView)
                    }

                val customLayout =
                    LinearLayout(activity).apply {
                        setBackgroundColor(Color.WHITE)
                        orientation = LinearLayout.VERTICAL
                        // 16 dp converted to pixels for the current screen density.
                        val padding = AppLovinSdkUtils.dpToPx(activity, 16)
                        setPadding(
                            padding,
                            padding,
                            padding,
                            padding
                        )
                        addView(titleView)
                        addView(
                            coverView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // The tag row gets a fixed 20 dp height regardless of its text size.
                        addView(
                            tagAndSponsor,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AppLovinSdkUtils.dpToPx(
                                activity,
                                20
                            )
                        )
                    }
                adView.addView(
                    customLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Hands the ad view to the SDK with the card and the call-to-action as its
                // clickable views; the card is returned whether or not the cover has loaded yet.
                nativeAdTmp.showView(
                    adView,
                    null,
                    arrayListOf(customLayout, ctaView)
                )
                Log.d(tag, "getAdView-showView:${nativeAdTmp.title}")
                adView
            }
        }
    }

    override fun getAdType(): String {
        return adType.name
    }

    override fun getAdSource(): String {
        return adSource.name
    }

    /**
     * Property initializers run during construction, so this is set before any getAdView call can
     * launch a coroutine with it; it only prints stack traces, so an uncaught failure there just
     * leaves the cover blank.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, cause ->
        cause.printStackTrace()
    }
}
