package com.xb.xb_offerwall.utils;

public class Config {
    /** The offer server's init url, used when no host is given to init. */
    public static final String REQUEST_URL = "https://offer.xb.test/api/ggw_offer/v1/init";
}
