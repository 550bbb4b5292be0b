package com.transsion.xlauncher.setting;

/** An entry of the new settings grid; its type says which one (SettingAdapter.TYPE_*). */
public class SettingItem {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
