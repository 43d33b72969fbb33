/*
 * Two-outcome listener for an offer-list request: onSuccess receives the filled OfferListBean,
 * onFailed a reason string.
 */
package com.xb.xb_offerwall.callback;

import com.xb.xb_offerwall.bean.OfferListBean;

public interface OfferListCallback {

    /**
     * 获取Offer list成功
     *
     */
    void onSuccess(OfferListBean offerListBean);

    /**
     * 获取Offer list失败
     *
     */
    void onFailed(String reason);

}
