package com.xb.xb_offerwall.bean;

/** The offer server's init answer: the offerwall page link. */
public class ResultBean {
    private String link;

    public String getLink() {
        return link;
    }
}
