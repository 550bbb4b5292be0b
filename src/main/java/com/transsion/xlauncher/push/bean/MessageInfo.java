package com.transsion.xlauncher.push.bean;

/**
 * Base of every item that a search or discovery list shows: apps, contacts, settings, instant
 * games and more. inputIndex is where the typed query matched in the item's text, so earlier
 * matches sort first; inputStr is the query the item was found for.
 */
public class MessageInfo {
    public int inputIndex;
    public String inputStr;

    public void setInputIndex(int inputIndex) {
        this.inputIndex = inputIndex;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public String getInputStr() {
        return inputStr;
    }
}
