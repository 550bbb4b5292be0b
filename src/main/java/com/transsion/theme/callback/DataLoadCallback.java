/*
 * Callback contract that delivers a loaded list with its page number, or an error code.
 */
package com.transsion.theme.callback;

import java.util.ArrayList;

public interface DataLoadCallback<T> {
    void onDataLoaded(ArrayList<T> items, int page);
    void onLoadedError(int errorCode);
}
