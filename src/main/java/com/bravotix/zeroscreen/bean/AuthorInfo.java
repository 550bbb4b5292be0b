package com.bravotix.zeroscreen.bean;

/**
 * Reply of the feeds server's author request.
 */
public class AuthorInfo {
    private int status;
    private AuthorBean data;

    public int getStatus() {
        return status;
    }

    public AuthorBean getData() {
        return data;
    }

    public static class AuthorBean {
        private String authorName;
        private String headImage;
        private String about;

        public String getAuthorName() {
            return authorName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getAbout() {
            return about;
        }
    }
}
