package com.transsion.theme.mvp.listener;

import java.util.ArrayList;

/**
 * A list screen waiting for a page of items (the wallpaper screens' form).
 */
public interface RankingLoadListener<T> {
    void onLoadSuccess(ArrayList<T> data, int code);

    void onLoadError(int errorCode);
}
