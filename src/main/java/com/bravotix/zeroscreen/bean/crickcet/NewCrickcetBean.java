/*
 * Plain data holder: the outer bean carries descriptive string fields, a comp_id and two
 * ScoresBean lists, and each ScoresBean is a serializable record of one entry's fields, including
 * t1 and t2 values, flags, scores and provider ids. Every member is a getter or setter over its
 * own field with no validation, so values come back exactly as set, except that both score getters
 * replace a null or empty score with the placeholder "- -".
 */
package com.bravotix.zeroscreen.bean.crickcet;

import android.text.TextUtils;

import com.bravotix.zeroscreen.bean.BaseSmartBean;

import java.io.Serializable;
import java.util.List;

/**
 * Besides what BaseSmartBean supplies, it adds only stored fields; scores and followScores are
 * independent lists that nothing here merges, filters or keeps in step.
 */
public class NewCrickcetBean extends BaseSmartBean {

    private String sport;
    private String type;
    private String tour_name;
    private String event;
    private String match_type;
    /**
     * A primitive int, so it reads 0 when never set, which cannot be told apart from a real id of
     * 0.
     */
    private int comp_id;
    private String date;
    /**
     * Null until setScores is called; the getter returns the same list reference, so a caller who
     * changes that list changes this bean's list, and the same holds for followScores.
     */
    private List<ScoresBean> scores;
    private List<ScoresBean> followScores;

    public int getComp_id() {
        return comp_id;
    }

    public String getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }

    public List<ScoresBean> getFollowScores() {
        return followScores;
    }

    public String getMatch_type() {
        return match_type;
    }

    public List<ScoresBean> getScores() {
        return scores;
    }

    public String getSport() {
        return sport;
    }

    public String getTour_name() {
        return tour_name;
    }

    public String getType() {
        return type;
    }

    public void setComp_id(int comp_id) {
        this.comp_id = comp_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFollowScores(List<ScoresBean> followScores) {
        this.followScores = followScores;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public void setScores(List<ScoresBean> scores) {
        this.scores = scores;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setTour_name(String tour_name) {
        this.tour_name = tour_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static, so it holds no reference to an outer instance and can be built on its own; it
     * implements Serializable and all its fields are Strings or ints, so an instance can go
     * through Java serialization as a whole.
     */
    public static class ScoresBean implements Serializable {

        private String event_slug;
        private String status;
        private String datetime;
        private String t1;
        private String t2;
        private String t1_score;
        private String t2_score;
        private String t1_flag;
        private String t2_flag;
        /**
         * Read and written through getT1ProviderId and setT1ProviderId, whose names do not echo
         * the underscored field name the way the other accessors do; the same goes for
         * t2_provider_id, and both read 0 when never set.
         */
        private int t1_provider_id;
        private int t2_provider_id;
        private String description;
        private String time;


        private String android_intent;
        private String short_name;
        private String link;
        private String date;
        /**
         * The ints endtime and provider_id read 0 when never set.
         */
        private int endtime;
        private int provider_id;

        public String getAndroid_intent() {
            return android_intent;
        }

        public String getDate() {
            return date;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getDescription() {
            return description;
        }

        public int getEndtime() {
            return endtime;
        }

        public String getEvent_slug() {
            return event_slug;
        }

        public String getLink() {
            return link;
        }

        public int getProvider_id() {
            return provider_id;
        }

        public String getShort_name() {
            return short_name;
        }

        public String getStatus() {
            return status;
        }

        public String getT1() {
            return t1;
        }

        public int getT1ProviderId() {
            return t1_provider_id;
        }

        public String getT1_flag() {
            return t1_flag;
        }

        /**
         * Returns "- -" when t1_score is null or empty, since TextUtils.isEmpty is true for both,
         * so the result is never null; a value of "120/3" comes back unchanged, and so does a
         * blank " ", which is not empty. A stored "- -" cannot be told apart from a missing score
         * here.
         */
        public String getT1_score() {
            if (TextUtils.isEmpty(t1_score)) {
                return "- -";
            } else {
                return t1_score;
            }
        }

        public String getT2() {
            return t2;
        }

        public int getT2ProviderId() {
            return t2_provider_id;
        }

        public String getT2_flag() {
            return t2_flag;
        }

        /**
         * Same rule for t2_score: null or "" reads back as "- -", and any other text is returned
         * unchanged.
         */
        public String getT2_score() {
            if (TextUtils.isEmpty(t2_score)) {
                return "- -";
            } else {
                return t2_score;
            }
        }

        public String getTime() {
            return time;
        }

        public void setAndroid_intent(String android_intent) {
            this.android_intent = android_intent;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndtime(int endtime) {
            this.endtime = endtime;
        }

        public void setEvent_slug(String event_slug) {
            this.event_slug = event_slug;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setProvider_id(int provider_id) {
            this.provider_id = provider_id;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        public void setT1ProviderId(int t1_provider_id) {
            this.t1_provider_id = t1_provider_id;
        }

        public void setT1_flag(String t1_flag) {
            this.t1_flag = t1_flag;
        }

        /**
         * Stores the raw value with no check, so passing null or "" is allowed and later reads
         * back as the placeholder.
         */
        public void setT1_score(String t1_score) {
            this.t1_score = t1_score;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }

        public void setT2ProviderId(int t2_provider_id) {
            this.t2_provider_id = t2_provider_id;
        }

        public void setT2_flag(String t2_flag) {
            this.t2_flag = t2_flag;
        }

        public void setT2_score(String t2_score) {
            this.t2_score = t2_score;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
