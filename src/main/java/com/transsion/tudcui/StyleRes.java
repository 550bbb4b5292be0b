package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The style resources of the TUDC screens, as R names them. */
public final class StyleRes {
    public static final int MDialog_loading = R.style.MDialog_loading;
    public static final int tecnoAppTheme = R.style.tecnoAppTheme;
    public static final int tecnoDialogAppTheme = R.style.tecnoDialogAppTheme;
}
