/*
 * Describes the content of an icon-grid card: one primary info layout plus a list of per-item
 * IconGridLyt settings. It extends CardContentLyt and is tagged with the icon-grid content id. The
 * list is stored and returned as the same reference, so changes a caller makes to that list are
 * visible through the getter.
 */
package com.transsion.telrinex.cardtemplate.layout.content.icongrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.layout.base.CardContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;

import java.util.List;

/**
 * 功能图标卡片内容布局
 */
@JSONType(orders = {"primaryInfoLyt", "iconGridLyts"})
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_ICON_GRID)
public class CardIconGridLyt extends CardContentLyt {

    /**
     * 次要信息布局属性
     */
    private PrimaryInfoLyt primaryInfoLyt;
    /**
     * 小件属性
     */
    private List<IconGridLyt> iconGridLyts;

    // Leaves both fields null until they are set.
    public CardIconGridLyt() {
    }

    public List<IconGridLyt> getIconGridLyts() {
        return iconGridLyts;
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public void setIconGridLyts(List<IconGridLyt> iconGridLyts) {
        this.iconGridLyts = iconGridLyts;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }

    // Stores both references directly; a null or empty list is accepted without checks, so
    // consumers must handle either case.
    public CardIconGridLyt(PrimaryInfoLyt primaryInfoLyt, List<IconGridLyt> iconGridLyts) {
        this.primaryInfoLyt = primaryInfoLyt;
        this.iconGridLyts = iconGridLyts;
    }

}
