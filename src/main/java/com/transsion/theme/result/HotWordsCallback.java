package com.transsion.theme.result;

import java.util.ArrayList;

/**
 * callback when hotwords was load
 */
public interface HotWordsCallback {

    /**
     * Receives keywords parsed from either the cached or the fresh JSON.
     */
    void showHotWords(ArrayList<String> keywords);

}
