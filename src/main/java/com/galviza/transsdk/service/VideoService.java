/*
 * Contract for a paged video feed with initial load, refresh and load-more requests, plus
 * registration of VideoListener callbacks.
 */
package com.galviza.transsdk.service;

import com.galviza.transsdk.listener.VideoListener;

public interface VideoService {

    //加载数据
    void loadData();

    //刷新
    void refresh();

    //加载更多
    void loadMore();

    //添加回调
    void addVideoListener(VideoListener videoListener);

    //移除回调
    void removeVideoListener(VideoListener videoListener);

    /**
     * Reports whether the given listener is already registered.
     */
    boolean isAddVideoListener(VideoListener videoListener);
}
