package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The layout resources of the TUDC screens, as R names them. */
public final class LayoutRes {
    public static final int dialog_item = R.layout.dialog_item;
    public static final int tudc_activity_success = R.layout.tudc_activity_success;
    public static final int age_layout = R.layout.age_layout;
    public static final int time_picker = R.layout.time_picker;
}
