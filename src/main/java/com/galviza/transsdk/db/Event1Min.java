/*
 * One row of event_1min and the payload of one reported event. Room maps each public field to the
 * column of the same name, while the Gson @Expose marks, once a Gson instance honours them, choose
 * what goes into JSON. _id has no @Expose, and upload_status and head_id are excluded in both
 * directions, so local bookkeeping and the link to a head_info row stay out of the payload. type
 * holds an EventTypeEnum code and page_id a PageIDEnum code.
 */
package com.galviza.transsdk.db;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Keep
public class Event1Min implements Serializable{

    /**
     * Maps to the AUTOINCREMENT primary key _id of event_1min.
     */
    public long _id;
    /**
     * Stored in a NOT NULL column but kept out of JSON both ways, so it never leaves the device.
     */
    @Expose(serialize = false, deserialize = false)
    public int upload_status;

    //事件id
    @Expose
    public String event_id;
    //上报次数
    @Expose
    public int report_num;
    /**
     * Kept as text in client_time rather than as a number.
     */
    @Expose
    public String client_time;
    //类型：1首页pv，2封面item曝光，3封面item点击，4视频开播，5时长，6点赞，7评论，8取消点赞，9删除评论，10时长日期，11方法调用
    @Expose
    public int type;
    //页面id：0其他页面，1视频列表，10视频详情
    @Expose
    public Integer page_id;
    //封面item的曝光时间（时间戳）
    @Expose
    public String exp_stamp;
    //视频id
    @Expose
    public String video_id;
    //视频rec_id
    @Expose
    public String rec_id;
    //播放时长
    @Expose
    public Long play_duration;
    //head表id
    @Expose(serialize = false, deserialize = false)
    public long head_id;
    //方法调用的方法名
    @Expose
    public String method_name;

    /**
     * Room can build rows through this constructor because its parameter name matches the type
     * column, then fills the other columns into fields; for example new Event1Min(6) gives a like
     * event with report_num 1, null strings, and 0 for head_id and upload_status.
     */
    public Event1Min(int type) {
        this.type = type;
        this.report_num = 1;
    }

    public String getClient_time() {
        return client_time;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getExp_stamp() {
        return exp_stamp;
    }

    public long getHead_id() {
        return head_id;
    }

    public String getMethod_name() {
        return method_name;
    }

    public Integer getPage_id() {
        return page_id;
    }

    public Long getPlay_duration() {
        return play_duration;
    }

    public String getRec_id() {
        return rec_id;
    }

    public int getReport_num() {
        return report_num;
    }

    public int getType() {
        return type;
    }

    public int getUpload_status() {
        return upload_status;
    }

    public String getVideo_id() {
        return video_id;
    }

    public long get_id() {
        return _id;
    }

    public void setClient_time(String client_time) {
        this.client_time = client_time;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    /**
     * Writes the type field despite its name; the matching getter is getType.
     */
    public void setEvent_type(int event_type) {
        this.type = event_type;
    }

    public void setExp_stamp(String exp_stamp) {
        this.exp_stamp = exp_stamp;
    }

    public void setHead_id(long head_id) {
        this.head_id = head_id;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    /**
     * Null is allowed here and is stored as NULL in the nullable page_id column.
     */
    public void setPage_id(Integer page_id) {
        this.page_id = page_id;
    }

    /**
     * Boxed, so null is allowed and is stored as NULL in play_duration.
     */
    public void setPlay_duration(Long play_duration) {
        this.play_duration = play_duration;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    /**
     * Starts at 1 from the constructor.
     */
    public void setReport_num(int report_num) {
        this.report_num = report_num;
    }

    public void setUpload_status(int upload_status) {
        this.upload_status = upload_status;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Includes the local-only _id, upload_status and head_id that JSON omits; method_name is
     * printed without the quotes used for the other strings.
     */
    @Override
    public String toString() {
        return "Event1Min{" +
                "_id=" + _id +
                ", upload_status=" + upload_status +
                ", event_id='" + event_id + '\'' +
                ", report_num=" + report_num +
                ", client_time='" + client_time + '\'' +
                ", type=" + type +
                ", page_id=" + page_id +
                ", exp_stamp='" + exp_stamp + '\'' +
                ", video_id='" + video_id + '\'' +
                ", rec_id='" + rec_id + '\'' +
                ", play_duration=" + play_duration +
                ", head_id=" + head_id +
                ", method_name=" + method_name +
                '}';
    }
}
