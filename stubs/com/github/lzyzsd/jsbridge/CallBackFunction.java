/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves: what a page's script handler is given to answer with.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
