/*
 * An immutable error code with a text reason, plus named code constants. Codes 0 through 3 cover
 * success and failures such as parsing, request failure and timeout. Codes 400 to 503 share values
 * with the matching HTTP statuses.
 */
package com.transsion.telrinex.cardtemplate.state;

public class TelrinexErrorState {
    private final int mErrorCode;
    private final String mReason;
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_PARSE_FAILED = 1;
    public static final int CODE_ERROR_REQUEST_FAILED = 2;
    public static final int CODE_ERROR_REQUEST_TIMEOUT = 3;
    public static final int CODE_ERROR_BAD_REQUEST = 400;
    public static final int CODE_ERROR_URL_NOT_EXIST = 404;
    public static final int CODE_ERROR_SERVICE_ERROR = 500;
    public static final int CODE_ERROR_SERVICE_NOT_AVAILABLE = 503;


    /**
     * Any int is accepted, not only the constants. A null reason is kept as given and is printed
     * as null.
     */
    public TelrinexErrorState(int errorCode, String reason) {
        mErrorCode = errorCode;
        mReason = reason;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "TelrinexErrorState{" +
                "mErrorCode=" + mErrorCode +
                ", mReason='" + mReason + '\'' +
                '}';
    }
}
