package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The id resources of the TUDC screens, as R names them. */
public final class IdRes {
    public static final int dialog_notice = R.id.dialog_notice;
    public static final int et_password = R.id.et_password;
    public static final int login_eye_logo = R.id.login_eye_logo;
    public static final int age_return = R.id.age_return;
    public static final int ll = R.id.ll;
    public static final int year = R.id.year;
    public static final int month = R.id.month;
    public static final int day = R.id.day;
}
