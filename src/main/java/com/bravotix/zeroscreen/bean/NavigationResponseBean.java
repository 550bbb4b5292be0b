package com.bravotix.zeroscreen.bean;

import java.util.List;

/**
 * Reply of the feeds server's navigation request: the tabs of the news feeds.
 */
public class NavigationResponseBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NavigationsBean> navigations;

        public List<NavigationsBean> getNavigations() {
            return navigations;
        }

        /** One tab: its id, its name, what it shows, and the feed ids it mixes. */
        public static class NavigationsBean {
            private int id;
            private String name;
            /** "news", or "novel" for a page loaded from apiLink. */
            private String contentType;
            /** "3" for a tab that shows a web page. */
            private String distributeType;
            private String apiLink;
            private List<Long> navbarIds;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public String getContentType() {
                return contentType;
            }

            public String getDistributeType() {
                return distributeType;
            }

            public String getApiLink() {
                return apiLink;
            }

            public List<Long> getNavbarIds() {
                return navbarIds;
            }
        }
    }
}
