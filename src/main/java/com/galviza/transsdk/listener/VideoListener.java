/*
 * Callback for a video data load, receiving either the loaded list of video items or a failure
 * code with a message.
 */
package com.galviza.transsdk.listener;

import com.galviza.transsdk.dto.VideoInfo;

import java.util.List;

public interface VideoListener {
    //加载数据成功
    void onLoadDataSuccess(List<VideoInfo> videoInfos);

    //加载数据失败
    void onLoadDataFailed(int code, String message);
}
