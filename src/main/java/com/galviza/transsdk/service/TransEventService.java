/*
 * Contract for reporting analytics events: page views, cover clicks, cover exposures (singly or in
 * batches), playback, likes and comments. Most methods identify the video by its id and its
 * position index, with the index passed as a string.
 */
package com.galviza.transsdk.service;

import com.galviza.transsdk.constants.CommentStatusEnum;
import com.galviza.transsdk.constants.LikeStatusEnum;
import com.galviza.transsdk.constants.PageIDEnum;
import com.galviza.transsdk.dto.CoverExposureEvent;

import java.util.List;

public interface TransEventService {
    //pv 事件
    void pvEvent(PageIDEnum pageID);

    //点击视频封面事件
    void coverClickEvent(String videoId, String index);

    //封面曝光事件
    void coverExposureEvent(String videoId, String index);

    //批量封面曝光事件
    void coverExposureEvents(List<CoverExposureEvent> eventList);

    // 播放事件
    void playEvent(String videoId, String playDuration, long totalDuration);

    //开始播放事件
    void startPlayEvent(String videoId, String videoIndex);

    //点赞事件
    void likeEvent(String videoId, String videoIndex, LikeStatusEnum likeStatus);

    //评论事件
    void commentEvent(String videoId, String videoIndex, CommentStatusEnum commentStatus);


}
