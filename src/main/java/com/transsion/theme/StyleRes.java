package com.transsion.theme;

/**
 * Style ids, read like R: each hands on R's value for the same name.
 */
public final class StyleRes {
    public static final int ThemeProgressDialog = R.style.ThemeProgressDialog;
}
