/*
 * Holds what a tapped card element does: actionType selects between a redirect and an atomic
 * manipulation, with webUrl, deeplink and manipulation giving the details and trackingInfo carried
 * alongside. It is a plain mutable bean with no validation, so any mix of fields can be set.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片Action
 */
public class CardAction {
    // 操作类型，@see CardTemplateId#ACTION_TYPE_REDIRECT 或 @see CardTemplateId#ACTION_TYPE_MANIPULATION
    @CardTemplateId.ActionType
    private int actionType;

    // url
    private String webUrl;

    // deeplink
    private CardDeepLink deeplink;

    // manipulation
    private CardManipulation manipulation;

    // 跟踪信息
    private CardTrackingInfo trackingInfo;

    /**
     * actionType stays 0, which equals ACTION_TYPE_REDIRECT, and every reference field is null.
     */
    public CardAction() {

    }

    /**
     * Sets only tracking data; actionType stays 0, ACTION_TYPE_REDIRECT.
     */
    public CardAction(CardTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    /**
     * actionType stays 0, so this pair is treated as ACTION_TYPE_REDIRECT.
     */
    public CardAction(String webUrl, CardDeepLink deeplink) {
        this.webUrl = webUrl;
        this.deeplink = deeplink;
    }

    /**
     * Sets all five fields at once; nothing checks that actionType agrees with which of the others
     * are non-null.
     */
    public CardAction(int actionType, String webUrl, CardDeepLink deeplink, CardManipulation manipulation, CardTrackingInfo trackingInfo) {
        this.actionType = actionType;
        this.webUrl = webUrl;
        this.deeplink = deeplink;
        this.manipulation = manipulation;
        this.trackingInfo = trackingInfo;
    }

    public CardDeepLink getDeeplink() {
        return deeplink;
    }

    public CardManipulation getManipulation() {
        return manipulation;
    }

    public int getActionType() {
        return actionType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public CardTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setDeeplink(CardDeepLink deeplink) {
        this.deeplink = deeplink;
    }

    public void setActionType(@CardTemplateId.ActionType int actionType) {
        this.actionType = actionType;
    }

    public void setManipulation(CardManipulation manipulation) {
        this.manipulation = manipulation;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setTrackingInfo(CardTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    /**
     * Nested objects print through their own toString; CardDeepLink and CardManipulation do not
     * override it, so they print as class name and hash.
     */
    @Override
    public String toString() {
        return "CardAction{" +
                "actionType=" + actionType +
                ", webUrl='" + webUrl + '\'' +
                ", deeplink=" + deeplink +
                ", manipulation=" + manipulation +
                ", trackingInfo=" + trackingInfo +
                '}';
    }
}
