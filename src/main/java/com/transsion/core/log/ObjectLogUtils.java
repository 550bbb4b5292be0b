package com.transsion.core.log;

import android.util.Log;

/**
 * A logger bound to one tag.
 */
public class ObjectLogUtils {

    private final String tag;

    public ObjectLogUtils(String tag) {
        this.tag = tag;
    }

    public void e(String message) {
        Log.e(tag, message);
    }
}
