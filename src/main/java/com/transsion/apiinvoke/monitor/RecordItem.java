/*
 * Holds one monitored call: its request, whether it was a publish or a plain request, when it
 * started and, once completed, the result code, error text, result string, success flag and
 * elapsed time. The two factories fill the start-side fields and setResult fills the outcome.
 * Publish items also carry the matcher and payload in a nested serializable holder.
 */
package com.transsion.apiinvoke.monitor;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;

import java.io.Serializable;

public class RecordItem implements Serializable {

    public ApiRequest mOriginData;
    public int recordType;
    public PublishRecordItem publishItem;
    public boolean async;
    public int resultCode;
    public String errorMsg;
    public String result;
    public boolean success = false;
    public long startTime;
    /**
     * Elapsed milliseconds, filled by setResult and 0 until then.
     */
    public long coastTime;

    public static int RECORD_TYPE_PUBLISH = 1;
    public static int RECORD_TYPE_REQUEST = 0;

    public RecordItem() {
    }

    public static RecordItem createPublish(final ApiRequest request, final String matcher, final Serializable data, final long startTime) {
        final RecordItem item = new RecordItem();
        item.mOriginData = request;
        item.publishItem = new PublishRecordItem(matcher, data);
        // A publish is always recorded as async.
        item.async = true;
        item.recordType = RECORD_TYPE_PUBLISH;
        item.startTime = startTime;
        return item;
    }

    public static RecordItem createRequest(final ApiRequest request, final long startTime, final boolean async) {
        final RecordItem item = new RecordItem();
        item.mOriginData = request;
        item.async = async;
        item.recordType = RECORD_TYPE_REQUEST;
        item.startTime = startTime;
        return item;
    }

    /**
     * Elapsed time is finish minus start, e.g. 1000 and 1250 give 250. With a null response only
     * the elapsed time is set and success stays false; a null content becomes an empty string.
     */
    void setResult(final ApiResponse response, final long finishTime) {
        coastTime = finishTime - startTime;
        if (response != null) {
            resultCode = response.resultCode;
            errorMsg = response.errorMsg;
            final Object res = response.content();
            result = res != null ? res.toString() : "";
            success = response.isSuccess();
        }
    }

    /**
     * True only for an unsuccessful item, including one never finished since success starts false,
     * whose request asks to retry on reconnect.
     */
    public boolean shouldRetryOnReConnect() {
        return !success && mOriginData != null && mOriginData.retryOnReConnect();
    }

    @Override
    public String toString() {
        return "RecordItem{" +
                "mOriginData=" + mOriginData +
                ", recordType=" + recordType +
                ", publishItem=" + publishItem +
                ", async=" + async +
                ", resultCode=" + resultCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", result='" + result + '\'' +
                ", success=" + success +
                ", startTime=" + startTime +
                ", coastTime=" + coastTime +
                '}';
    }

    /**
     * Built only by createPublish through the private constructor.
     */
    public static class PublishRecordItem implements Serializable {

        public String matcher;
        public Serializable publishData;

        private PublishRecordItem(String matcher, Serializable publishData) {
            this.matcher = matcher;
            this.publishData = publishData;
        }

        @Override
        public String toString() {
            return "PublishRecordItem{" +
                    "matcher='" + matcher + '\'' +
                    ", publishData=" + publishData +
                    '}';
        }
    }
}
