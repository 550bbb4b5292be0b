/*
 * Describes one image by resource type and address, with an optional second address for dark mode.
 * The two-argument constructor leaves darkUri null; the three-argument one fills it.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片icon
 */
public class CardBitmap {
    // 类型，@see CardTemplateId#RES_TYPE_APP 或者 @see CardTemplateId#RES_TYPE_CONTENT_PROVIDER 或者 @see CardTemplateId#RES_TYPE_CUSTOM
    @CardTemplateId.ResType
    private int type;
    // 图片地址
    private String uri;

    /**
     * Dark-theme address; null unless given to the three-argument constructor or setDarkUri.
     */
    private String darkUri;

    /**
     * 排除暗黑地址时构造方法
     */
    public CardBitmap(@CardTemplateId.ResType int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    /**
     * 包含暗黑地址构造方法
     */
    public CardBitmap(@CardTemplateId.ResType int type, String uri, String darkUri) {
        this.type = type;
        this.uri = uri;
        this.darkUri = darkUri;
    }

    /**
     * type stays 0, RES_TYPE_NO_TYPE, and both addresses stay null.
     */
    public CardBitmap() {

    }

    public String getDarkUri() {
        return darkUri;
    }

    public void setDarkUri(String darkUri) {
        this.darkUri = darkUri;
    }

    @CardTemplateId.ResType
    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setType(@CardTemplateId.ResType int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
