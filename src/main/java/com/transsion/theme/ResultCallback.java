/*
 * Callback that reports whether a named action succeeded, as an action string and a flag.
 */
package com.transsion.theme;

public interface ResultCallback {
    public void onResult(String action, boolean isSucc);
}
