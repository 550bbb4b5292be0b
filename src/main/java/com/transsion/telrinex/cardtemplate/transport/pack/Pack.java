/*
 * Base wrapper for a card template. It carries card metadata: ids, language, priority, background,
 * resource source, type, height, show and hide values, and special state. getData and getLayout
 * return null and setData and setLayout do nothing, so a plain Pack has no content; subclasses
 * supply typed data and layout. The JSONField ordinals fix fastjson's output order for the
 * annotated fields: cardId, packId, contentId, languageTag, templateSourceInApk, cardPriority,
 * backgroundRes, cardType, smartCard.
 */
package com.transsion.telrinex.cardtemplate.transport.pack;

import com.alibaba.fastjson.annotation.JSONField;
import com.transsion.telrinex.cardtemplate.bean.base.CardPriority;
import com.transsion.telrinex.cardtemplate.bean.base.CardResSource;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.bg.BackgroundRes;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;

import com.transsion.telrinex.cardtemplate.trigger.TriggerConfiguration;

/**
 * 卡片模板的数据包裹，子类实现数据和布局
 */
public class Pack {

    /**
     * Ordinal 7 places backgroundRes after cardPriority (6) and before cardType (8) in the
     * serialized JSON.
     */
    @JSONField(name = "backgroundRes", ordinal = 7)
    private BackgroundRes backgroundRes;

    private String cardHideValue;

    @JSONField(name = "cardId", ordinal = 1)
    private long cardId;

    @JSONField(name = "cardPriority", ordinal = 6)
    private CardPriority cardPriority;

    private String cardShowValue;

    @JSONField(name = "cardType", ordinal = 8)
    private int cardType;

    @JSONField(name = "contentId", ordinal = 3)
    private int contentId;
    @JSONField(name = "languageTag", ordinal = 4)
    private String languageTag;

    @JSONField(name = "packId", ordinal = 2)
    private int packId;
    @JSONField(name = "templateSourceInApk", ordinal = 5)
    private CardResSource templateSourceInApk;
    private TriggerConfiguration triggerConfiguration;

    private int viewHeight;
    /**
     * Serialized as "smartCard" rather than under the field name isSmartCard.
     */
    @JSONField(name = "smartCard", ordinal = 9)
    private boolean isSmartCard;
    /**
     * Starts at SPECIAL_STATE_NONE, so the getter returns a value until a caller sets null.
     */
    private SpecialState specialState = SpecialState.SPECIAL_STATE_NONE;

    public Pack() {
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Callers holding a plain Pack or a LocalCardPack layout must expect null here.
     */
    public TemplateData getData() {
        return null;
    }

    public TemplateLyt getLayout() {
        return null;
    }

    public String getCardHideValue() {
        return cardHideValue;
    }

    public long getCardId() {
        return cardId;
    }

    public CardPriority getCardPriority() {
        return cardPriority;
    }

    public String getCardShowValue() {
        return cardShowValue;
    }

    public int getCardType() {
        return cardType;
    }

    public int getContentId() {
        return contentId;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public int getPackId() {
        return packId;
    }

    public SpecialState getSpecialState() {
        return specialState;
    }

    public CardResSource getTemplateSourceInApk() {
        return templateSourceInApk;
    }

    public TriggerConfiguration getTriggerConfiguration() {
        return null;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public boolean isSmartCard() {
        return isSmartCard;
    }

    public void setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setCardHideValue(String cardHideValue) {
        this.cardHideValue = cardHideValue;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCardPriority(CardPriority cardPriority) {
        this.cardPriority = cardPriority;
    }

    public void setCardShowValue(String cardShowValue) {
        this.cardShowValue = cardShowValue;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * The ContentId annotation marks which constants lint accepts; the value is stored unchecked.
     */
    public void setContentId(@CardTemplateId.ContentId int contentId) {
        this.contentId = contentId;
    }

    public void setData(TemplateData templateData) {
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public void setLayout(TemplateLyt templateLyt) {
    }

    public void setPackId(@CardTemplateId.PackId int packId) {
        this.packId = packId;
    }

    public void setSmartCard(boolean smartCard) {
        isSmartCard = smartCard;
    }

    public void setSpecialState(SpecialState specialState) {
        this.specialState = specialState;
    }

    public void setTemplateSourceInApk(CardResSource templateSourceInApk) {
        this.templateSourceInApk = templateSourceInApk;
    }

    public void setTriggerConfiguration(TriggerConfiguration triggerConfiguration) {

    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Prints only cardId, packId, contentId, languageTag, cardType and isSmartCard; data, layout
     * and the other metadata are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Pack{");
        sb.append("cardId=").append(cardId);
        sb.append(", packId=").append(packId);
        sb.append(", contentId=").append(contentId);
        sb.append(", languageTag='").append(languageTag).append('\'');
        sb.append(", cardType=").append(cardType);
        sb.append(", isSmartCard=").append(isSmartCard);
        sb.append('}');
        return sb.toString();
    }

}
