/*
 * Mutable holder for one theme entry: a path, a display name, an in-use flag, an int type, plus a
 * ToggleListener and a Refreshable that it only stores and returns. No accessor checks or derives
 * anything, so nulls and any type value pass through unchanged.
 */
package com.transsion.theme.diy.ui;

public class ThemeInfo {
    private String path;
    private String name;
    private boolean using;
    private ToggleListener selection;
    private int type;
    private Refreshable holder;

    public String getPath() {
        return path;
    }

    public Refreshable getHolder() {
        return holder;
    }

    public String getName() {
        return name;
    }

    public boolean isUsing() {
        return using;
    }

    public ToggleListener getSelection() {
        return selection;
    }

    public int getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHolder(Refreshable holder) {
        this.holder = holder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public void setSelection(ToggleListener selection) {
        this.selection = selection;
    }

    public void setType(int type) {
        this.type = type;
    }
}
