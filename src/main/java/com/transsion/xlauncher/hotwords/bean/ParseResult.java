/*
 * Holder that pairs a success flag with the parsed hot word list and its Config; the constructor
 * stores the list and config as given, so either may be null.
 */
package com.transsion.xlauncher.hotwords.bean;

import java.util.ArrayList;

public class ParseResult {

    private Config config = null;
    private boolean isSuccess = false;
    private ArrayList<HotWordItem> items = null;

    public ParseResult(boolean isSuccess,ArrayList<HotWordItem> items,Config config){
        this.isSuccess = isSuccess;
        this.items = items;
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public ArrayList<HotWordItem> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
