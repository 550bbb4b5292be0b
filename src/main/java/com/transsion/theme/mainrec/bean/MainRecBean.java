package com.transsion.theme.mainrec.bean;

/**
 * Home recommendation popup config, read by Gson from the "main_rec_config" remote value: the
 * switch (s == 1 is on), the image size in dp, and which entry ("link", "topic" or "tdetail")
 * gives the image and the link it opens.
 */
public class MainRecBean {
    private int s;
    private int size;
    private String type;
    private Entry link;
    private Entry topic;
    private Entry tdetail;

    public int getS() {
        return s;
    }

    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public Entry getLink() {
        return link;
    }

    public Entry getTopic() {
        return topic;
    }

    public Entry getTdetail() {
        return tdetail;
    }

    public static class Entry {
        private String imgUrl;
        private String jumpUrl;
        private String hdUrl;
        private String fhdUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getHdUrl() {
            return hdUrl;
        }

        public String getFhdUrl() {
            return fhdUrl;
        }
    }
}
