package com.bravotix.zeroscreen.hrbird;

/**
 * What a native method returns to the page's script.
 */
public class JsResult {
    private final String data;

    public JsResult(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data;
    }
}
