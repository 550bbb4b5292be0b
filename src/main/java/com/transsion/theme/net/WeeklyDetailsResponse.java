package com.transsion.theme.net;

import java.util.List;

/**
 * Reply of the weekly query, read by Gson: {"status":200,"data":{"count":n,"weeklyList":[...]}}.
 * Page 1 is also stored as JSON and read back the same way.
 */
public class WeeklyDetailsResponse {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int count;
        private List<WeeklyListBean> weeklyList;

        public int getCount() {
            return count;
        }

        public List<WeeklyListBean> getWeeklyList() {
            return weeklyList;
        }
    }
}
