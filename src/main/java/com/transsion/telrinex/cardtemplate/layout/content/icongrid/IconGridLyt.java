/*
 * Describes one item of an icon grid: an upper text block, the icon, a lower text block, and
 * whether the item can be clicked. Per their field comments, secondaryInfoLytU holds the upper
 * text settings and secondaryInfoLytD the lower ones, and both reuse SecondaryInfoLyt. The icon
 * has its own hidden and general-style flags. The JSONType list writes the properties in
 * top-to-bottom order.
 */
package com.transsion.telrinex.cardtemplate.layout.content.icongrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;

/**
 * IconGrid小件属性
 */
@JSONType(orders = {"secondaryInfoLytU", "isIconInvisible", "isGeneralIcon", "secondaryInfoLytD", "clickable"})
public class IconGridLyt {

    /**
     * 上部分的第二信息
     */
    private SecondaryInfoLyt secondaryInfoLytU;
    /**
     * 是否隐藏图标
     */
    private boolean isIconInvisible;
    /**
     * 是否常规图标
     */
    private boolean isGeneralIcon;
    /**
     * 下部分第二信息布局属性
     */
    private SecondaryInfoLyt secondaryInfoLytD;
    /**
     * 是否可点击
     */
    private boolean clickable;

    // Parameters follow the display order of upper block, icon flags, lower block and clickable;
    // the two SecondaryInfoLyt arguments share a type, so passing them swapped compiles but puts
    // the text settings on the wrong side.
    public IconGridLyt(SecondaryInfoLyt secondaryInfoLytU, boolean isIconInvisible, boolean isGeneralIcon,
                       SecondaryInfoLyt secondaryInfoLytD, boolean clickable) {
        this.secondaryInfoLytU = secondaryInfoLytU;
        this.isIconInvisible = isIconInvisible;
        this.isGeneralIcon = isGeneralIcon;
        this.secondaryInfoLytD = secondaryInfoLytD;
        this.clickable = clickable;
    }

    public SecondaryInfoLyt getSecondaryInfoLytD() {
        return secondaryInfoLytD;
    }

    public SecondaryInfoLyt getSecondaryInfoLytU() {
        return secondaryInfoLytU;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    public boolean isIconInvisible() {
        return isIconInvisible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setGeneralIcon(boolean generalIcon) {
        isGeneralIcon = generalIcon;
    }

    public void setIconInvisible(boolean iconInvisible) {
        isIconInvisible = iconInvisible;
    }

    public void setSecondaryInfoLytD(SecondaryInfoLyt secondaryInfoLytD) {
        this.secondaryInfoLytD = secondaryInfoLytD;
    }

    public void setSecondaryInfoLytU(SecondaryInfoLyt secondaryInfoLytU) {
        this.secondaryInfoLytU = secondaryInfoLytU;
    }

    // Leaves both text blocks null and all flags false, so the item starts with no text layouts, a
    // visible icon and no clickability.
    public IconGridLyt() {
    }

}
