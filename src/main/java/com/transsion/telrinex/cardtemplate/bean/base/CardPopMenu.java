/*
 * One entry of a card's popup menu: the label text, marked @Res, and the CardAction run when it is
 * chosen.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片弹窗菜单
 */
public class CardPopMenu {
    // 弹窗菜单项名称
    @Res
    private String popMenu;
    // 弹窗点击后的action
    private CardAction action;

    /**
     * Both fields stay null.
     */
    public CardPopMenu() {

    }

    public CardPopMenu(String popMenu, CardAction action) {
        this.popMenu = popMenu;
        this.action = action;
    }

    public CardAction getAction() {
        return action;
    }

    public String getPopMenu() {
        return popMenu;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }

    public void setPopMenu(String popMenu) {
        this.popMenu = popMenu;
    }
}
