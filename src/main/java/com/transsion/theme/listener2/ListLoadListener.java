package com.transsion.theme.listener2;

import java.util.ArrayList;

/**
 * Callback for a list of items.
 *
 * @param <T> the type of item in the list
 */
public interface ListLoadListener<T> {

    /**
     * Delivers the whole list together with its requestId string.
     */
    void onItemsUpdated(ArrayList<T> data, String requestId);

    void onIndexSelected(int position);
}
