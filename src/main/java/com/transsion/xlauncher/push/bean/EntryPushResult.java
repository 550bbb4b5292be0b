/*
 * The top-level reply of the push endpoint, as parsed by Gson in the callbacks. It holds a code
 * and a message, plus a data block with a timestamp, an id list and the ProgramData list. No field
 * carries a SerializedName, so the JSON keys must match the field names exactly. Any missing key
 * leaves its field null or zero, so getData() and getList() can return null.
 */
package com.transsion.xlauncher.push.bean;

import java.util.List;

public class EntryPushResult {

    private String code;

    private String message;

    private DataBean data;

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

    public static class DataBean {

        /**
         * Stays 0 when the reply has no pushTs key.
         */
        private long pushTs;

        private List<Integer> ids;

        /**
         * Gson fills this with ProgramData objects using the generic element type, which is the
         * list the save task later casts back element by element.
         */
        private List<ProgramData> list;

        public List<Integer> getIds() {
            return ids;
        }

        public List<ProgramData> getList() {
            return list;
        }

        public long getPushTs() {
            return pushTs;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }

        public void setList(List<ProgramData> list) {
            this.list = list;
        }

        public void setPushTs(long pushTs) {
            this.pushTs = pushTs;
        }

        @Override
        public String toString() {
            // The list is printed through List.toString, which calls toString on each ProgramData.
            return "DataBean{" +
                    "pushTs=" + pushTs +
                    ", ids=" + ids +
                    ", list=" + list +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "EntryPushResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
