package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The drawable resources of the TUDC screens, as R names them. */
public final class DrawableRes {
    public static final int ic_right_arrow = R.drawable.ic_right_arrow;
    public static final int register_success = R.drawable.register_success;
}
