/*
 * Callback for loaded data, item selection and edit-mode changes.
 */
package com.transsion.theme.listener2;

import java.util.ArrayList;

public interface GridEditListener<T> {
    void onDataLoaded(ArrayList<T> data, int isLatest);

    void onItemSelected(int position);
    void onEditModeChanged(boolean editMode);

}
