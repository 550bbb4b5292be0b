/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the ad server's answer to one request. Code 0 is a success.
 */
package com.cloud.hisavana.sdk.data.bean.response;

import java.util.List;

public class AdResponseBody {
    private Integer code;
    private String message;
    private Data data;

    public AdResponseBody(Integer code, String message, Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** The ads of one ad slot (code seat) and what applies to all of them. */
    public static class Data {
        private List<AdsDTO> ads;
        private String codeSeatId;
        private Integer codeSeatType;
        private Integer cacheTime;
        private String abTest;
        private String extInfo;
        private String time;

        public Data(String codeSeatId, Integer codeSeatType, List<AdsDTO> ads, String time) {
            this.codeSeatId = codeSeatId;
            this.codeSeatType = codeSeatType;
            this.ads = ads;
            this.time = time;
        }

        public List<AdsDTO> getAds() {
            return ads;
        }

        public String getCodeSeatId() {
            return codeSeatId;
        }

        public Integer getCodeSeatType() {
            return codeSeatType;
        }

        public Integer getCacheTime() {
            return cacheTime;
        }

        public String getAbTest() {
            return abTest;
        }

        public String getExtInfo() {
            return extInfo;
        }

        /** The server's clock, as "yyyy-MM-dd HH:mm:ss SSS Z". */
        public String getTime() {
            return time;
        }
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdResponseBody{code=" + code + ", message='" + message + "', ads="
                + (data == null || data.ads == null ? 0 : data.ads.size()) + "}";
    }
}
