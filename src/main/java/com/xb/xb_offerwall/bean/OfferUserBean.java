package com.xb.xb_offerwall.bean;

/** The offer server's user progress answer: the user's offer counts and coin. */
public class OfferUserBean {
    private int code;
    private String msg;
    private int offerNum;
    private int completeNum;
    private int coin;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getOfferNum() {
        return offerNum;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public int getCoin() {
        return coin;
    }
}
