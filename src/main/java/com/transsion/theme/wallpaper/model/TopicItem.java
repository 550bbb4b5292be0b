package com.transsion.theme.wallpaper.model;

import com.transsion.theme.common.bean.TopicInfo;

/**
 * A row of the wallpaper topics list.
 */
public class TopicItem {
    private TopicInfo topicInfo;

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }
}
