package com.xb.xb_offerwall.callback;

/** The result of XbOffWallManger.init. */
public interface InitCallback {
    void initSuccess();

    void initFailure(int errCode, String msg);
}
