package com.xb.xb_offerwall.utils;

public class Config {
    /** The offer server's init url, used when no host is given to init. */
    public static final String REQUEST_URL = "https://offer.xb.test/api/ggw_offer/v1/init";
    /** The offer list and user progress urls beside it, used when no host is given to init. */
    public static final String LIST_URL = "https://offer.xb.test/api/ggw_offer/v1/list";
    public static final String USER_OFFER_URL = "https://offer.xb.test/api/ggw_offer/v1/useroffer_info";
}
