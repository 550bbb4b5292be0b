package com.transsion.xuanniao.account.comm.widget;

import com.transsion.itel.launcher.R;

/**
 * The attributes a layout may give the account input fields, by index: 0 icon, 1 hint, 2 input
 * type, 3 maximum length (-1 for none), 4 whether the underline shows (true by default).
 */
public class InputStyleable {
    public static final int[] ATTRS = R.styleable.XnInput;
}
