/*
 * Callback through which HotWordPresenter hands parsed hot-search keywords to its caller.
 */
package com.transsion.theme.search;

import java.util.ArrayList;

public interface HotWordListener {
    void onHotWords(ArrayList<String> arrayList);
}
