/*
 * Callback receiving parsed search rows with total and page counts, or a failure.
 */
package com.transsion.theme.search;

import java.util.ArrayList;

public interface SearchResultListener {

    void onResults(ArrayList<SearchItem> arrayList, int total, int pageCount);

    void onError();

}
