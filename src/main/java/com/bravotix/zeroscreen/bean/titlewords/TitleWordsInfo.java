package com.bravotix.zeroscreen.bean.titlewords;

import java.util.List;

/**
 * Reply of the greeting server: the holiday, greeting and soul words the title may show.
 */
public class TitleWordsInfo {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MessageBean> holiday;
        private List<MessageBean> greeting;
        private List<MessageBean> soul;
        /** Grows whenever the server's soul words change. */
        private long typeVersion;

        public List<MessageBean> getHoliday() {
            return holiday;
        }

        public List<MessageBean> getGreeting() {
            return greeting;
        }

        public List<MessageBean> getSoul() {
            return soul;
        }

        public long getTypeVersion() {
            return typeVersion;
        }
    }

    /** One line of words, and the kind it is (such as "morning"). */
    public static class MessageBean {
        private String name;
        private String typeName;

        public String getName() {
            return name;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
