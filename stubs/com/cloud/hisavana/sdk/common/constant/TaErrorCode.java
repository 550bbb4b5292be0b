/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the error of an ad request, a code and a message.
 */
package com.cloud.hisavana.sdk.common.constant;

public class TaErrorCode {
    public static final TaErrorCode NETWORK_ERROR = new TaErrorCode(10000, "network error");
    public static final TaErrorCode RESPONSE_AD_IS_EMPTY = new TaErrorCode(10003, "response ad is empty");
    public static final TaErrorCode RESPONSE_PMID_DIFFRENT_ERROR = new TaErrorCode(10004, "response pmid is different from the request's");
    public static final TaErrorCode RESPONSE_ADT_DIFFRENT_ERROR = new TaErrorCode(10005, "response adt is different from the request's");
    public static final TaErrorCode SELF_AD_BE_FILTER = new TaErrorCode(10006, "every ad of the response was filtered");

    private final int errorCode;
    private final String errorMessage;

    public TaErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TaErrorCode{" + errorCode + ", " + errorMessage + "}";
    }
}
