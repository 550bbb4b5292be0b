/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the error of an ad load.
 */
package com.tornetra.common.bean;

public class TAdErrorCode {
    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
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
        return "TAdErrorCode{" + errorCode + ", " + errorMessage + "}";
    }
}
