/*
 * Gson-mapped holder: Gson fills fields by reflection when parsing and reads them when writing,
 * while other code goes through the getters and setters.
 */
package com.torsaria.adfly.bean;

import com.google.gson.annotations.SerializedName;

/** What a reward video is shown for: the task's placement and where its reward is claimed. */
public class RewardRequestData {
    /**
     * Parsing accepts ad_type or adType; writing always uses ad_type.
     */
    @SerializedName(value = "ad_type", alternate = {"adType"})
    private String adType;
    /**
     * No annotation, so the JSON key is the field name itself.
     */
    private String source;
    private String from;
    private String placement;
    /**
     * Accepts callback_url or callbackUrl when parsing; written as callback_url.
     */
    @SerializedName(value = "callback_url", alternate = {"callbackUrl"})
    private String callbackUrl;
    /**
     * Accepts callback_info or callbackInfo when parsing; written as callback_info.
     */
    @SerializedName(value = "callback_info", alternate = {"callbackInfo"})
    private String callbackInfo;

    public String getAdType() { return adType; }
    public void setAdType(String adType) { this.adType = adType; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getPlacement() { return placement; }
    public void setPlacement(String placement) { this.placement = placement; }
    public String getCallbackUrl() { return callbackUrl; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public String getCallbackInfo() { return callbackInfo; }
    public void setCallbackInfo(String callbackInfo) { this.callbackInfo = callbackInfo; }
}
