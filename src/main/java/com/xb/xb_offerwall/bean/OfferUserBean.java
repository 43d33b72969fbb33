package com.xb.xb_offerwall.bean;

/** The offer server's user progress answer; no field is read yet. */
public class OfferUserBean {
}
