package com.transsion.theme.mvp.view;

import java.util.ArrayList;

/**
 * A list screen waiting for a page of items.
 */
public interface RankingLoadListener<T> {
    void onLoadSuccess(ArrayList<T> data, int code);

    void onLoadFailed(int errorCode);
}
