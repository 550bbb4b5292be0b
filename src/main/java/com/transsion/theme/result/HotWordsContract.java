package com.transsion.theme.result;

/**
 * contract of query hot words
 */
public interface HotWordsContract {

    /**
     * A type of "wallpaper" caches separately; any other value shares one cache.
     */
    void loadHotWords(String type);

    void destroy();
}
