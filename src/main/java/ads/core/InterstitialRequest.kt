package ads.core

/** Request fields copied into the ad's stat info after a successful show. */
class InterstitialRequest(
    val adType: String?,
    val requestSource: String?,
    val form: String?,
    val placement: String?,
)
