/*
 * Groups the three text sections of a basic-text card content, the main, primary and secondary
 * info layouts, into one object. It extends CardContentLyt so it can stand wherever a general
 * content layout is expected. It carries the ContentId annotation without an explicit id, unlike
 * the icon-grid content.
 */
package com.transsion.telrinex.cardtemplate.layout.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.layout.base.CardContentLyt;

/**
 * BasicText样式内容布局
 *
 */
@JSONType(orders = {"mainInfoLyt", "primaryInfoLyt", "secondaryInfoLyt"})
@CardTemplateId.ContentId
public class BasicTextContentLyt extends CardContentLyt {

    /**
     * 主要内容样式
     */
    private MainInfoLyt mainInfoLyt;

    /**
     * 次要内容样式
     */
    private PrimaryInfoLyt primaryInfoLyt;

    /**
     * 第三个内容样式
     */
    private SecondaryInfoLyt secondaryInfoLyt;

    // Stores the three references as given, with no copying or null checks, so later changes to a
    // passed-in layout also show up here.
    public BasicTextContentLyt(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, SecondaryInfoLyt secondaryInfoLyt) {
        this.mainInfoLyt = mainInfoLyt;
        this.primaryInfoLyt = primaryInfoLyt;
        this.secondaryInfoLyt = secondaryInfoLyt;
    }

    public MainInfoLyt getMainInfoLyt() {
        return mainInfoLyt;
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public SecondaryInfoLyt getSecondaryInfoLyt() {
        return secondaryInfoLyt;
    }

    public void setMainInfoLyt(MainInfoLyt mainInfoLyt) {
        this.mainInfoLyt = mainInfoLyt;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }

    public void setSecondaryInfoLyt(SecondaryInfoLyt secondaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
    }

    // Leaves all three sections null; anything reading the getters must handle null until the
    // setters run.
    public BasicTextContentLyt() {
    }

}
