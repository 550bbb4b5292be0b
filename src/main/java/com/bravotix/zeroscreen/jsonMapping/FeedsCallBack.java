/*
 * Single-method callback through which a caller is handed a FeedsBean result.
 */
package com.bravotix.zeroscreen.jsonMapping;

public interface FeedsCallBack {
    void setResponse(FeedsBean responseType);
}
