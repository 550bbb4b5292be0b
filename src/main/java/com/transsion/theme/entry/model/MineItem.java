package com.transsion.theme.entry.model;

/**
 * An entry of the "mine" screen: type 0 an entry (icon, title, optional summary, action), 1 a gap
 * between groups, 2 the header over the current wallpaper.
 */
public class MineItem {
    private final int iconRes;
    private final int titleRes;
    private final int summaryRes;
    private final int action;
    private final int type;

    public MineItem(int type) {
        this(0, 0, 0, 0, type);
    }

    public MineItem(int iconRes, int titleRes, int action, int type) {
        this(iconRes, titleRes, 0, action, type);
    }

    public MineItem(int iconRes, int titleRes, int summaryRes, int action, int type) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.action = action;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public int getAction() {
        return action;
    }

    public int getType() {
        return type;
    }
}
