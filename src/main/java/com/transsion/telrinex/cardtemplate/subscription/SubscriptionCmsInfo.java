/*
 * Describes one subscribable card: two card ids, many descriptive strings, several int and boolean
 * flags, APK package details, a deep link and the trigger data attached to the card. Trigger data
 * can be given in two shapes, a single eventType with its SubscriptionEvent, or a
 * SmartTriggerEvents that holds many SubscriptionEventData entries and a relation string; nothing
 * here requires one over the other or keeps them consistent. Every field is reached through a
 * plain getter and setter, and the class checks, copies or derives nothing.
 */
package com.transsion.telrinex.cardtemplate.subscription;

import com.transsion.telrinex.cardtemplate.bean.base.CardDeepLink;

public class SubscriptionCmsInfo {

    /**
     * Both ids are longs that default to 0, so a card built without setParentCardId reads back a
     * parent id of 0 rather than null.
     */
    private long parentCardId;
    private long cardId;
    private String serviceTitle;
    private String titleIcon;
    private String appDetail;
    private String servicePreview;
    private String darkServicePreview;
    private String introduction;
    private String developer;
    private String privacy;
    private String country;
    /**
     * Kept as a string, not a timestamp, and never parsed here.
     */
    private String addedTime;
    private int type;
    private String version;
    /**
     * Booleans default to false and ints to 0 until their setters run.
     */
    private boolean invisible;
    private int autoSub;
    private int privacyType;
    private CardDeepLink deeplink;
    private int category;
    private String language;
    private boolean smartCardInfo;
    /**
     * Stored alongside apkPackageName and apkVersion; the flag is set independently and nothing
     * checks that the package fields are filled when it is true.
     */
    private boolean apkVerifyFlag;
    private String apkPackageName;
    private String apkVersion;

    /**
     * eventType and eventData form the single-event shape of trigger data; setting one does not
     * set or clear the other.
     */
    private int eventType;
    private SubscriptionEvent eventData;

    private int priority;
    /**
     * The many-event shape; it can be set at the same time as eventData and neither overrides the
     * other in this class.
     */
    private SmartTriggerEvents smartTriggerEvents;

    /**
     * Plain int codes 1 and 2; the int setters below accept any value, so nothing in this class
     * limits a field to these two.
     */
    public static final int PROTOCOL_TYPE_NO_CONSTRAINT = 1;
    public static final int PROTOCOL_TYPE_CONSTRAINT = 2;

    public String getAddedTime() {
        return addedTime;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getAppDetail() {
        return appDetail;
    }

    public int getAutoSub() {
        return autoSub;
    }

    public long getCardId() {
        return cardId;
    }

    public int getCategory() {
        return category;
    }

    public String getCountry() {
        return country;
    }

    public String getDarkServicePreview() {
        return darkServicePreview;
    }

    /**
     * Returns the held CardDeepLink itself, so changes made through the returned object change
     * this card's link.
     */
    public CardDeepLink getDeeplink() {
        return deeplink;
    }

    public String getDeveloper() {
        return developer;
    }

    /**
     * Returns null when no single-event data was set, for example when only smartTriggerEvents was
     * filled.
     */
    public SubscriptionEvent getEventData() {
        return eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLanguage() {
        return language;
    }

    public long getParentCardId() {
        return parentCardId;
    }

    public int getPriority() {
        return priority;
    }

    public String getPrivacy() {
        return privacy;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public String getServicePreview() {
        return servicePreview;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    /**
     * Returns null until setSmartTriggerEvents runs, so callers must check this before reading
     * getEventDataList.
     */
    public SmartTriggerEvents getSmartTriggerEvents() {
        return smartTriggerEvents;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The three boolean fields are read with is getters following JavaBeans naming, and each is
     * false until set.
     */
    public boolean isApkVerifyFlag() {
        return apkVerifyFlag;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isSmartCardInfo() {
        return smartCardInfo;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public void setApkVerifyFlag(boolean apkVerifyFlag) {
        this.apkVerifyFlag = apkVerifyFlag;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setAppDetail(String appDetail) {
        this.appDetail = appDetail;
    }

    public void setAutoSub(int autoSub) {
        this.autoSub = autoSub;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDarkServicePreview(String darkServicePreview) {
        this.darkServicePreview = darkServicePreview;
    }

    public void setDeeplink(CardDeepLink deeplink) {
        this.deeplink = deeplink;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setEventData(SubscriptionEvent eventData) {
        this.eventData = eventData;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setParentCardId(long parentCardId) {
        this.parentCardId = parentCardId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public void setServicePreview(String servicePreview) {
        this.servicePreview = servicePreview;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public void setSmartCardInfo(boolean smartCardInfo) {
        this.smartCardInfo = smartCardInfo;
    }

    public void setSmartTriggerEvents(SmartTriggerEvents smartTriggerEvents) {
        this.smartTriggerEvents = smartTriggerEvents;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, so eventData expands into its time,
        // event, scene, purpose and contextAwareness parts and smartTriggerEvents lists every
        // SubscriptionEventData; an unset one prints as null, and deeplink prints however
        // CardDeepLink renders itself.
        return "SubscriptionCmsInfo{" +
                "parentCardId=" + parentCardId +
                ", cardId=" + cardId +
                ", serviceTitle='" + serviceTitle + '\'' +
                ", titleIcon='" + titleIcon + '\'' +
                ", appDetail='" + appDetail + '\'' +
                ", servicePreview='" + servicePreview + '\'' +
                ", darkServicePreview='" + darkServicePreview + '\'' +
                ", introduction='" + introduction + '\'' +
                ", developer='" + developer + '\'' +
                ", privacy='" + privacy + '\'' +
                ", country='" + country + '\'' +
                ", addedTime='" + addedTime + '\'' +
                ", type=" + type +
                ", version='" + version + '\'' +
                ", invisible=" + invisible +
                ", autoSub=" + autoSub +
                ", privacyType=" + privacyType +
                ", deeplink=" + deeplink +
                ", category=" + category +
                ", language='" + language + '\'' +
                ", smartCardInfo=" + smartCardInfo +
                ", apkVerifyFlag=" + apkVerifyFlag +
                ", apkPackageName='" + apkPackageName + '\'' +
                ", apkVersion='" + apkVersion + '\'' +
                ", eventType=" + eventType +
                ", eventData=" + eventData +
                ", priority=" + priority +
                ", smartTriggerEvents=" + smartTriggerEvents +
                '}';
    }
}
