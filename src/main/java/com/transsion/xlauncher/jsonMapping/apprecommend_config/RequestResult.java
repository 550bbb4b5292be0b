/*
 * Read-only holder of one request outcome: body text, status code, and the requestSource and scene
 * echoed back so that one shared callback can tell requests apart.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

public class RequestResult {
    private int code;
    private String body;
    private String requestSource;
    private String scene;
    public RequestResult(String body, String requestSource, int code, String scene){
        this.body = body;
        this.requestSource = requestSource;
        this.code = code;
        this.scene = scene;
    }

    public int getCode() {
        return code;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public String getBody() {
        return body;
    }

    public String getScene() {
        return scene;
    }
}
