package com.transsion.theme.diy.ui;

/**
 * An entry of the side menu: type 0 an entry (icon, title, id of its action), 1 a gap.
 */
public class MenuItem {
    private final int iconRes;
    private final int titleRes;
    private final int id;
    private final int type;

    public MenuItem(int type) {
        this(0, 0, 0, type);
    }

    public MenuItem(int iconRes, int titleRes, int id, int type) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.id = id;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
