/*
 * Gson target for the discovery response parsed by DiscoveryHelper: a status code and message
 * around a data block holding three game lists, hot, banner and recommend, plus one validity
 * window for them. The three entry types have identical fields, and DiscoveryHelper converts each
 * list with the same code. No field carries a name annotation, so Gson matches JSON keys to field
 * names exactly, for example game_id or validStart; absent keys leave strings and lists null and
 * numbers 0.
 */
package com.transsion.xlauncher.zeroscroll.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes data and its lists, which throws if any of them is
 * not Serializable, so every nested type implements it too.
 */
public class AzUpDiscoveryInfo implements Serializable {

    private String code;
    /**
     * Null when the key is absent; DiscoveryHelper then finds no entries, treats the response as
     * invalid and empties its cache.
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

    /**
     * Logged by DiscoveryHelper after parsing; it nests DataBean.toString, which prints each list
     * through its element type's toString, so one call writes the whole response.
     */
    @Override
    public String toString() {
        return "AzUpDiscoveryInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * DiscoveryHelper delivers only when all three lists yield at least one entry; if any list is
     * null, empty or holds only null elements, the whole response counts as invalid.
     */
    public static class DataBean implements Serializable {

        /**
         * The three lists are converted in the order hot, banner, recommend, and a missing list is
         * handled exactly like an empty one.
         */
        private List<HotBean> hot;
        private List<BannerBean> banner;
        private List<RecommendBean> recommend;
        /**
         * Together with validEnd, this single window is copied onto every converted entry of all
         * three lists, so it is the window each resulting ProgramData carries.
         */
        private long validStart;
        private long validEnd;

        public List<HotBean> getHot() {
            return hot;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public long getValidStart() {
            return validStart;
        }

        public long getValidEnd() {
            return validEnd;
        }

        public void setHot(List<HotBean> hot) {
            this.hot = hot;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public void setRecommend(List<RecommendBean> recommend) {
            this.recommend = recommend;
        }

        public void setValidStart(long validStart) {
            this.validStart = validStart;
        }

        public void setValidEnd(long validEnd) {
            this.validEnd = validEnd;
        }

        /**
         * Each list prints in the JDK's bracketed list form through its elements' toString, for
         * example hot=[HotBean{...}], and a null list prints as hot=null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "hot=" + hot +
                    ", banner=" + banner +
                    ", recommend=" + recommend +
                    ", validStart=" + validStart +
                    ", validEnd=" + validEnd +
                    '}';
        }

        /**
         * One hot entry; DiscoveryHelper skips a null element and otherwise turns it into one
         * ProgramData.
         */
        public static class HotBean implements Serializable {

            /**
             * Copied as the ProgramData id; 0 when the key is absent.
             */
            private int id;
            /**
             * Text that DiscoveryHelper trims and parses as an int; empty, non-numeric or
             * out-of-range text such as abc or 99999999999 yields -1 instead.
             */
            private String game_id;
            /**
             * Used three times over, as the title, the game name and the description of the
             * resulting ProgramData.
             */
            private String game_name;
            /**
             * The only image address of an entry, used as icon, image and url alike.
             */
            private String game_img_big;
            /**
             * Passed through unchanged as the entry's deep link; a null value stays null.
             */
            private String deep_link;
            private int sort;
            private int cornerType;
            /**
             * DiscoveryHelper stamps each entry with the window from DataBean rather than with
             * this per-entry one.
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
                // Same format as the other entry types apart from the leading type name, so a log
                // line shows which list an entry came from.
                return "HotBean{" +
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

        /**
         * Same fields and handling as HotBean; its entries form the banner result.
         */
        public static class BannerBean implements Serializable {

            private int id;
            private String game_id;
            private String game_name;
            private String game_img_big;
            private String deep_link;
            private int sort;
            private int cornerType;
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
                return "BannerBean{" +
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

        /**
         * Same fields and handling as HotBean; its entries form the recommend result.
         */
        public static class RecommendBean implements Serializable {

            private int id;
            private String game_id;
            private String game_name;
            private String game_img_big;
            private String deep_link;
            private int sort;
            private int cornerType;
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
                return "RecommendBean{" +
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
