/*
 * Describes which parts of a card's title row are hidden: the whole title, its icon, its text and
 * a function icon. Each flag is a plain boolean with a matching is-getter and setter. The JSONType
 * annotation fixes the order in which the four properties are written.
 */
package com.transsion.telrinex.cardtemplate.layout.base;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 标题布局
 *
 */
@JSONType(orders = {"isTitleInvisible", "isTitleIconInvisible", "isTitleTextInvisible", "isFunctionIconInvisible"})
public class CardTitleLyt {

    /**
     * 是否隐藏标题
     */
    private boolean isTitleInvisible;
    /**
     * 是否隐藏标题图标
     */
    private boolean isTitleIconInvisible;
    /**
     * 是否隐藏标题文字
     */
    private boolean isTitleTextInvisible;
    /**
     * 是否隐藏功能图标
     */
    private boolean isFunctionIconInvisible;

    // Argument order matches the JSONType order list; all four are booleans, so the compiler
    // cannot catch a swapped pair.
    public CardTitleLyt(boolean isTitleInvisible, boolean isTitleIconInvisible, boolean isTitleTextInvisible,
                        boolean isFunctionIconInvisible) {
        this.isTitleInvisible = isTitleInvisible;
        this.isTitleIconInvisible = isTitleIconInvisible;
        this.isTitleTextInvisible = isTitleTextInvisible;
        this.isFunctionIconInvisible = isFunctionIconInvisible;
    }

    public boolean isFunctionIconInvisible() {
        return isFunctionIconInvisible;
    }

    public boolean isTitleIconInvisible() {
        return isTitleIconInvisible;
    }

    // Reports only the stored title flag and does not combine it with the icon or text flags, so
    // callers that need the effective state must check each one.
    public boolean isTitleInvisible() {
        return isTitleInvisible;
    }

    public boolean isTitleTextInvisible() {
        return isTitleTextInvisible;
    }

    public void setFunctionIconInvisible(boolean functionIconInvisible) {
        isFunctionIconInvisible = functionIconInvisible;
    }

    public void setTitleIconInvisible(boolean titleIconInvisible) {
        isTitleIconInvisible = titleIconInvisible;
    }

    public void setTitleInvisible(boolean titleInvisible) {
        isTitleInvisible = titleInvisible;
    }

    public void setTitleTextInvisible(boolean titleTextInvisible) {
        isTitleTextInvisible = titleTextInvisible;
    }

    // Leaves all four flags false, meaning nothing in the title is hidden until a setter changes
    // it.
    public CardTitleLyt() {
    }

}
