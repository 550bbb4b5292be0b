/*
 * Holds one response as a result code, a message and a DataBean whose total count and list of
 * ListBean entries carry the items. Each level has plain getters and setters plus a toString, and
 * each toString delegates to the level below, so printing the outer object prints every entry.
 */
package com.transsion.xlauncher.push.bean;

import java.util.List;

public class RecommendTopicListResult {
    private String code;
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "RecommendTopicListResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        /**
         * total is stored independently of list and nothing keeps it equal to list.size(); for
         * example total 40 with a list of 10 entries is held as given.
         */
        private int total;
        private List<ListBean> list;

        /**
         * Returns the stored List reference itself, so adding or removing through it changes this
         * bean; the result is null if setList was never called.
         */
        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            // List.toString wraps the entries in brackets and calls each ListBean.toString, so two
            // entries print as list=[ListBean{...}, ListBean{...}] and an unset list prints as
            // list=null.
            return "DataBean{" +
                    "total=" + total +
                    ", list=" + list +
                    '}';
        }

        /**
         * One entry of the list. id is an int and reads 0 when never set; every other field is a
         * String that reads null. Underscore names such as icon_url are used unchanged for both
         * fields and accessors.
         */
        public static class ListBean {
            private String description;
            private String icon_url;
            private int id;
            private String link;
            private String other;
            private String position;
            private String thumb_url;
            private String title;

            public String getDescription() {
                return description;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public int getId() {
                return id;
            }

            public String getLink() {
                return link;
            }

            public String getOther() {
                return other;
            }

            public String getPosition() {
                return position;
            }

            public String getThumb_url() {
                return thumb_url;
            }

            public String getTitle() {
                return title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setOther(String other) {
                this.other = other;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setThumb_url(String thumb_url) {
                this.thumb_url = thumb_url;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            @Override
            public String toString() {
                // Most String fields are wrapped in single quotes but other is printed bare, so an
                // unset other shows as other=null while an unset link shows as link='null'.
                return "ListBean{" +
                        "icon_url='" + icon_url + '\'' +
                        ", thumb_url='" + thumb_url + '\'' +
                        ", other=" + other +
                        ", link='" + link + '\'' +
                        ", description='" + description + '\'' +
                        ", id=" + id +
                        ", position='" + position + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }
        }
    }
}
