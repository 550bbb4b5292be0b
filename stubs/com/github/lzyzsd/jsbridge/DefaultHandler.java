/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves: the handler of script calls that no named handler takes: it answers with
 * nothing.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
