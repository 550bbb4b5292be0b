package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The ids of the views that the TUDC screens look up, as R names them. */
public final class TudcResourceIds {
    public static final int imageView2 = R.id.imageView2;
    public static final int imageView_result = R.id.imageView_result;
    public static final int navigation_back = R.id.navigation_back;
    public static final int return_button = R.id.return_button;
    public static final int textView_result = R.id.textView_result;
    public static final int textview_title = R.id.textview_title;
}
