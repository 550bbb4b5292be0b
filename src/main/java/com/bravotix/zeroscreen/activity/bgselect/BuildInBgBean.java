/*
 * Holds one built-in background, its drawable resource name and whether it is the one currently
 * applied, as a plain mutable pair with a readable toString.
 */
package com.bravotix.zeroscreen.activity.bgselect;

/**
 * 内置背景的数据
 */
public class BuildInBgBean {

    /** 背景的 drawable 资源名 */
    public String drawableName;

    /** 是否可以见图正在应用中 */
    public boolean checked;

    public BuildInBgBean(String drawableName, boolean checked) {
        this.drawableName = drawableName;
        this.checked = checked;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BuildInBgBean{drawableName='");
        sb.append(drawableName).append('\'').append(", checked=");
        return sb.append(checked).append('}').toString();
    }
}
