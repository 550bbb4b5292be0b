/*
 * Result of one news request as built by NewsNetworkRequest, with no setters: on success the body
 * with status 200, on failure the text "null" with status 0.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

public class NewsResponse {
    private String responseBody;
    private int statusCode;
    private int requestId;
    private String source;
    /**
     * Filled from the caller's isNews flag on success and false on failure, so it does not by
     * itself mean the HTTP call succeeded.
     */
    private boolean success;
    private int mode;

    public NewsResponse(int requestId, String responseBody, int statusCode, boolean success, int mode, String source) {
        this.responseBody = responseBody;
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.success = success;
        this.mode = mode;
        this.source = source;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getSource() {
        return source;
    }

    public int getMode() {
        return mode;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public boolean isSuccess() {
        return success;
    }
}
