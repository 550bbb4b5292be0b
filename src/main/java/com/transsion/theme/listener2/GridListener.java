/*
 * Callback for loaded data and item selection.
 */
package com.transsion.theme.listener2;

import java.util.ArrayList;

public interface GridListener<T> {

    void onDataLoaded(ArrayList<T> data, int isLatest);

    void onItemSelected(int position);
}
