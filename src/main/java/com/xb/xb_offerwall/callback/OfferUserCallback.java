/*
 * Two-outcome listener for a user-info request, delivering an OfferUserBean on success or a reason
 * string on failure.
 */
package com.xb.xb_offerwall.callback;

import com.xb.xb_offerwall.bean.OfferUserBean;

public interface OfferUserCallback {
    /**
     * 获取用户信息成功
     *
     */
    void onSuccess(OfferUserBean offerUserBean);

    /**
     * 获取用户信息失败
     *
     */
    void onFailed(String reason);
}
