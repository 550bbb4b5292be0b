/*
 * Callback pair: one method receives a description string, the other an integer count.
 */
package com.transsion.theme.parser;

public interface DataListener {
    void onDescription(String desc);

    void onTotal(int count);

}
