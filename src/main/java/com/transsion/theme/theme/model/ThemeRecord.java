package com.transsion.theme.theme.model;

import com.transsion.theme.common.util2.Utilities2;

public class ThemeRecord {
    public int color;
    public ThemeDetail detail;
    public String name;
    public String path;
    public int position;
    /** Row type in ThemeAllAdapter (3 title row, 4 topic banner, 5 hot title; other values a theme cell). */
    public int type;

    public ThemeRecord() {
        // The random color is not stored, so color stays 0 until it is assigned.
        Utilities2.getRandomColorInt();
    }
}
