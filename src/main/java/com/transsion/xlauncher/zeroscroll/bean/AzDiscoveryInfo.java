/*
 * Serializable holder for a discovery response: a status code, a message and a data block carrying
 * a validity window, a total and a list of game entries. Every type is plain state with getters
 * and setters and no checks, so unset values stay null for strings and lists and 0 for numbers,
 * and the list-level and per-entry windows are stored independently of each other.
 */
package com.transsion.xlauncher.zeroscroll.bean;

import java.io.Serializable;
import java.util.List;

public class AzDiscoveryInfo implements Serializable {

    private String code;
    /**
     * Null until set; callers must check it before reading the list or the window.
     */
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

    public static class DataBean implements Serializable {

        /**
         * Start of the window for the whole list; nothing here requires it to come before
         * validEnd.
         */
        private long validStart;
        /**
         * Stored separately from list, so it is not checked against list.size() and may differ
         * from it.
         */
        private int total;
        private long validEnd;
        /**
         * May be null or empty, and the setter accepts a list holding null elements.
         */
        private List<ListBean> list;

        public long getValidStart() {
            return validStart;
        }

        public int getTotal() {
            return total;
        }

        public long getValidEnd() {
            return validEnd;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setValidStart(long validStart) {
            this.validStart = validStart;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setValidEnd(long validEnd) {
            this.validEnd = validEnd;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One game entry, with the same fields in the same order as the entry types of
         * AzUpDiscoveryInfo.
         */
        public static class ListBean implements Serializable {

            private int id;
            /**
             * Held as text, not a number, so any numeric use needs parsing by the caller.
             */
            private String game_id;
            private String game_name;
            private String game_img_big;
            private String deep_link;
            private int sort;
            private int cornerType;
            /**
             * Per-entry window, kept apart from the list-level validStart and validEnd in
             * DataBean.
             */
            private long validStart;
            private long validEnd;

            public int getId() {
                return id;
            }

            public String getGame_id() {
                return game_id;
            }

            public String getGame_name() {
                return game_name;
            }

            public String getGame_img_big() {
                return game_img_big;
            }

            public String getDeep_link() {
                return deep_link;
            }

            public int getSort() {
                return sort;
            }

            public int getCornerType() {
                return cornerType;
            }

            public long getValidStart() {
                return validStart;
            }

            public long getValidEnd() {
                return validEnd;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public void setGame_name(String game_name) {
                this.game_name = game_name;
            }

            public void setGame_img_big(String game_img_big) {
                this.game_img_big = game_img_big;
            }

            public void setDeep_link(String deep_link) {
                this.deep_link = deep_link;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setCornerType(int cornerType) {
                this.cornerType = cornerType;
            }

            public void setValidStart(long validStart) {
                this.validStart = validStart;
            }

            public void setValidEnd(long validEnd) {
                this.validEnd = validEnd;
            }

            @Override
            public String toString() {
                // Strings are printed in single quotes and a null prints as the word null, for
                // example game_id='7' or deep_link='null'.
                return "ListBean{" +
                        "id=" + id +
                        ", game_id='" + game_id + '\'' +
                        ", game_name='" + game_name + '\'' +
                        ", game_img_big='" + game_img_big + '\'' +
                        ", deep_link='" + deep_link + '\'' +
                        ", sort=" + sort +
                        ", cornerType=" + cornerType +
                        ", validStart=" + validStart +
                        ", validEnd=" + validEnd +
                        '}';
            }
        }
    }
}
