package app.spin.log

import app.data.AppsFlyerPoster
import com.xb.general.base.bean.GeneralBean

class GeneralQueryRequest(
    private val success: (GeneralBean) -> Unit,
    private val fail: () -> Unit,
) : (AppsFlyerPoster) -> Unit {
    override fun invoke(poster: AppsFlyerPoster) {
        poster.add(GeneralBeanLogCallback(success))
        poster.addOnFail(GeneralFailLogCallback(fail))
    }
}

class SectionQueryRequest(
    private val success: (Any) -> Unit,
    private val fail: () -> Unit,
) : (AppsFlyerPoster) -> Unit {
    override fun invoke(poster: AppsFlyerPoster) {
        poster.add(SectionLogCallback(success))
        poster.addOnFail(SectionFailLogCallback(fail))
    }
}
