/*
 * Callback contract that delivers a loaded list with an extra string, or an error code.
 */
package com.transsion.theme.callback;

import java.util.ArrayList;

public interface ListLoadCallback<T> {
    void onPageLoaded(ArrayList<T> items, String extra);
    void onLoadedError(int errorCode);
}
