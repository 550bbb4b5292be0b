package com.bravotix.zeroscreen.bean;

import java.util.List;

/**
 * Reply of the feeds server's video list request.
 */
public class VideoListBean {
    private int status;
    private VideoDataBean data;

    public int getStatus() {
        return status;
    }

    public VideoDataBean getData() {
        return data;
    }

    public static class VideoDataBean {
        private String groupId;
        private String requestId;
        private List<ArticlesNewBean> list;

        public String getGroupId() {
            return groupId;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<ArticlesNewBean> getList() {
            return list;
        }
    }
}
