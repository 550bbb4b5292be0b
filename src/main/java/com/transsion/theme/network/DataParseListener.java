/*
 * Callback that receives either a failure reason or a parsed item count.
 */
package com.transsion.theme.network;

public interface DataParseListener {
    void onError(String why);
    void onCountParsed(int count);
}
