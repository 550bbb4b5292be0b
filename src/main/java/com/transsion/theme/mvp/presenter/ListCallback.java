/*
 * Interface for reporting that a list load failed or succeeded, with identical arguments for both.
 */
package com.transsion.theme.mvp.presenter;

import java.util.ArrayList;

public interface ListCallback {
    void onListFailed(String str, ArrayList<String> arrayList, int i2);

    void onListLoaded(String str, ArrayList<String> arrayList, int i2);
}
