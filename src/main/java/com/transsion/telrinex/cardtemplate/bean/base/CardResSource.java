/*
 * Names where card resources come from: a resource type, a package name and an address prefix. The
 * fastjson JSONField annotations fix the JSON keys to the field names and order them type,
 * packageName, prefixes when serialized.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 卡片资源来源
 */
public class CardResSource {
    // 资源类型 @see CardTemplateId#RES_TYPE_APP 等
    @JSONField(name = "type", ordinal = 1)
    @CardTemplateId.ResType
    private int type;
    // 包名
    @JSONField(name = "packageName", ordinal = 2)
    private String packageName;
    // 前缀地址
    @JSONField(name = "prefixes", ordinal = 3)
    private String prefixes;

    /**
     * type stays 0, RES_TYPE_NO_TYPE, and both strings stay null.
     */
    public CardResSource() {

    }

    public CardResSource(@CardTemplateId.ResType int type, String packageName, String prefixes) {
        this.type = type;
        this.packageName = packageName;
        this.prefixes = prefixes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrefixes() {
        return prefixes;
    }

    public int getType() {
        return type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrefixes(String prefixes) {
        this.prefixes = prefixes;
    }

    public void setType(@CardTemplateId.ResType int type) {
        this.type = type;
    }
}
