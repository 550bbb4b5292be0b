package com.transsion.tudcui;

import com.transsion.itel.launcher.R;

/** The id resources of the TUDC screens, as R names them. */
public final class IdRes {
    public static final int dialog_notice = R.id.dialog_notice;
    public static final int et_password = R.id.et_password;
    public static final int login_eye_logo = R.id.login_eye_logo;
}
