package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The color resources of the TUDC screens, as R names them. */
public final class ColorRes {
    public static final int info_background = R.color.info_background;
}
