package com.bravotix.zeroscreen.hrbird;

/**
 * A call back into the page's script: the script function to call and the data to pass it.
 */
public class JsCmd {
    private final String data;
    private String method;

    private JsCmd(String data) {
        this.data = data;
    }

    public static JsCmd from(String data) {
        return new JsCmd(data);
    }

    public JsCmd setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getData() {
        return data;
    }
}
