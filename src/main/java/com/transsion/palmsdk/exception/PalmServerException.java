package com.transsion.palmsdk.exception;

/** A failed PalmID server call: the server's or the client's error code and message. */
public class PalmServerException extends Exception {

    public final int errorCode;
    public final String errorMessage;

    public PalmServerException(int errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
