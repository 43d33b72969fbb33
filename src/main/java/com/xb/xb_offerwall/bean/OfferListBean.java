/*
 * Holds one offer-list response: a numeric code, a message, a uuid and a list of OfferBean
 * entries, each describing a single offer's texts, links, reward figures, labels, screenshot-audit
 * fields and day-two retention state. Both classes only hold fields: every getter returns the
 * field as stored and every setter overwrites it, with no checks, conversion or defaults beyond
 * Java's own. An instance is what OfferListCallback.onSuccess receives.
 */
package com.xb.xb_offerwall.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves code at 0 and msg, uuid and
 * the offer list null until they are set.
 */
public class OfferListBean {
    private int code;
    private String msg;
    private String uuid;
    /**
     * The capitalised field name differs from its accessors getOffers and setOffers, so anything
     * that maps by field name sees OfferInfos while anything that maps by property name sees
     * offers.
     */
    private List<OfferBean> OfferInfos;
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the stored list reference itself, which is null when nothing was set; callers must
     * null-check before iterating, and changes made to the returned list are seen by this bean.
     */
    public List<OfferBean> getOffers() {
        return OfferInfos;
    }

    /**
     * Replaces the list wholesale with the given reference; passing null makes getOffers return
     * null.
     */
    public void setOffers(List<OfferBean> offerInfos) {
        this.OfferInfos = offerInfos;
    }

    /**
     * Static nested, so it can be created without an outer OfferListBean; one instance per offer,
     * with int and double fields defaulting to 0, the boolean to false and strings and lists to
     * null.
     */
    public static class OfferBean {

            private int xbOfferId; // offer id
            private String title;  // 名称
            private String teaser; // 描述
            private String link; // 跳转链接
            private double Payout; // 产生实际收益金额(美元)
            /**
             * A double kept separate from Payout and from the int coin count; nothing here derives
             * one from another, so each must be set on its own.
             */
            private double tv; // 用户实际收益显示金额
            private String logoImageUrl; // 广告logo图标
            private List<String> imgs; // 流量图
            private int catelog_id; // Offer分类
            private int coin; // 用户应得 Coin数
            private List<String> tags; // 标签
            /**
             * Plain int with no comment or logic; like the other unlabelled ints here it reads 0
             * when never set.
             */
            private int originalCost;
            private int difficulty_degree;  //难度
            private String open3thappLink;  //三方应用跳转链接
            private int sonOfferNum;
            private int takeTime; // 预计完成时间
            private int priority; // offer 优先级
            private int status;
            private int expired;
            private int hot_label;
            private int new_and_old_label;
            private String webViewOpenType;
            /**
             * Kept as a String, not a number, so any comparison or parsing is left to whoever
             * reads it.
             */
            private String updateTs; // 时间戳
            private int newCoinNum;
            /**
             * Capitalised like Payout while its accessors are getTips and setTips, so field-name
             * and property-name mappings see different spellings.
             */
            private String Tips; //提示文案
            private String offerClass;
            private String clickId;
            private String cbtype;
            private String required_actions;
            private String pasteContent;
            /**
             * Stored independently of open3thappLink; nothing in this class ties the package name
             * to that link.
             */
            private String packageName; //第三方应用包名
            /**
             * Declared among the fields, while its setter, setPayout, sits far below next to
             * setPackageName.
             */
            public double getPayout() {
                return Payout;
            }

            private String offerType;//offer类型
            private List<String> auditImages;
            private int auditErrcode;
            /**
             * Defaults to false, which is also what an unset value reads as; its getter uses the
             * is prefix, isUploadPicPermit.
             */
            private boolean uploadPicPermit;
            private int time_to_payout;
            private int day2RetentionStatus;//次日留存状态
            private int day2RetentionCountDown;//次日留存倒计时
            private int completeSonOfferNum;//已完成子offer数量
            private int picsUploadLimit;//上传截图数量限制

            public String getTips() {
                return Tips;
            }

            public void setTips(String tips) {
                this.Tips = tips;
            }

            public int getNewCoinNum() {
                return newCoinNum;
            }

            public void setNewCoinNum(int newCoinNum) {
                this.newCoinNum = newCoinNum;
            }

            public String getUpdateTs() {
                return updateTs;
            }

            public void setUpdateTs(String updateTs) {
                this.updateTs = updateTs;
            }

            public int getTime_to_payout() {
                return time_to_payout;
            }

            public void setTime_to_payout(int time_to_payout) {
                this.time_to_payout = time_to_payout;
            }
        
            public String getWebViewOpenType() {
                return webViewOpenType;
            }

            public void setWebViewOpenType(String webViewOpenType) {
                this.webViewOpenType = webViewOpenType;
            }

            public int getNew_and_old_label() {
                return new_and_old_label;
            }

            public void setNew_and_old_label(int new_and_old_label) {
                this.new_and_old_label = new_and_old_label;
            }

            public int getXbOfferId() {
                return xbOfferId;
            }

            public void setXbOfferId(int xbOfferId) {
                this.xbOfferId = xbOfferId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTeaser() {
                return teaser;
            }

            public void setTeaser(String teaser) {
                this.teaser = teaser;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public double getTv() {
                return tv;
            }

            public void setTv(double tv) {
                this.tv = tv;
            }

            public String getLogoImageUrl() {
                return logoImageUrl;
            }

            public void setLogoImageUrl(String logoImageUrl) {
                this.logoImageUrl = logoImageUrl;
            }

            /**
             * Returns the same list object the setter stored, not a copy; null if never set.
             */
            public List<String> getImgs() {
                return imgs;
            }

            /**
             * Keeps the caller's list reference, so later changes to that list show through
             * getImgs.
             */
            public void setImgs(List<String> imgs) {
                this.imgs = imgs;
            }

            public int getCatelog_id() {
                return catelog_id;
            }

            /**
             * The parameter is catelogId while the field keeps catelog_id; the assignment bridges
             * the two spellings.
             */
            public void setCatelog_id(int catelogId) {
                this.catelog_id = catelogId;
            }

            public int getCoin() {
                return coin;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }

            /**
             * Same reference behaviour as getImgs: no copy, and null when unset.
             */
            public List<String> getTags() {
                return tags;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public int getOriginalCost() {
                return originalCost;
            }

            public void setOriginalCost(int originalCost) {
                this.originalCost = originalCost;
            }

            public int getDifficulty_degree() {
                return difficulty_degree;
            }

            public void setDifficulty_degree(int difficulty_degree) {
                this.difficulty_degree = difficulty_degree;
            }

            public String getOpen3thappLink() {
                return open3thappLink;
            }

            public void setOpen3thappLink(String open3thappLink) {
                this.open3thappLink = open3thappLink;
            }

            public int getSonOfferNum() {
                return sonOfferNum;
            }

            public void setSonOfferNum(int sonOfferNum) {
                this.sonOfferNum = sonOfferNum;
            }

            public int getTakeTime() {
                return takeTime;
            }

            public void setTakeTime(int takeTime) {
                this.takeTime = takeTime;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * An int, not a boolean; this class attaches no meaning to its values.
             */
            public int getExpired() {
                return expired;
            }

            public void setExpired(int expired) {
                this.expired = expired;
            }

            public int getHot_label() {
                return hot_label;
            }

            public void setHot_label(int hot_label) {
                this.hot_label = hot_label;
            }

            public String getOfferClass() {
                return offerClass;
            }

            public void setOfferClass(String offerClass) {
                this.offerClass = offerClass;
            }

            public String getClickId() {
                return clickId;
            }

            public void setClickId(String clickId) {
                this.clickId = clickId;
            }

            public String getCbtype() {

            return cbtype;

        }

            public void setCbtype(String cbtype) {

            this.cbtype = cbtype;

        }

            public String getPasteContent() {
                return pasteContent;
            }

            public void setPasteContent(String pasteContent) {
                this.pasteContent = pasteContent;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            /**
             * Assigns the capitalised Payout field without this., which works because the
             * parameter payout differs from it in case.
             */
            public void setPayout(double payout) {
                Payout = payout;
            }

            public String getOfferType() {
                return offerType;
            }

            public void setOfferType(String offerType) {
                this.offerType = offerType;
            }

            /**
             * Null until set; the getter and setter share the list reference with whoever supplied
             * it.
             */
            public List<String> getAuditImages() {
                return auditImages;
            }

            public void setAuditImages(List<String> auditImages) {
                this.auditImages = auditImages;
            }

            public int getAuditErrcode() {
                return auditErrcode;
            }

            public void setAuditErrcode(int auditErrcode) {
                this.auditErrcode = auditErrcode;
            }

            public String getRequired_actions() {
                return required_actions;
            }

            public void setRequired_actions(String required_actions) {
                this.required_actions = required_actions;
            }

            public boolean isUploadPicPermit() {
                return uploadPicPermit;
            }

            public void setUploadPicPermit(boolean uploadPicPermit) {
                this.uploadPicPermit = uploadPicPermit;
            }
        
            public int getDay2RetentionStatus() {
                return day2RetentionStatus;
            }
        
            /**
             * The parameter spelling differs from the field, but the value is stored unchanged in
             * day2RetentionStatus.
             */
            public void setDay2RetentionStatus(int day2RetentionstTatus) {
                this.day2RetentionStatus = day2RetentionstTatus;
            }

            public int getDay2RetentionCountDown() {
                return day2RetentionCountDown;
            }

            public void setDay2RetentionCountDown(int day2RetentionCountDown) {
                this.day2RetentionCountDown = day2RetentionCountDown;
            }

            public int getCompleteSonOfferNum() {
                return completeSonOfferNum;
            }

            public void setCompleteSonOfferNum(int completeSonOfferNum) {
                this.completeSonOfferNum = completeSonOfferNum;
            }

            /**
             * Returns 0 when never set; the bean only stores this number and checks nothing
             * against it.
             */
            public int getPicsUploadLimit() {
                return picsUploadLimit;
            }

            public void setPicsUploadLimit(int picsUploadLimit) {
                this.picsUploadLimit = picsUploadLimit;
            }
        }

}
