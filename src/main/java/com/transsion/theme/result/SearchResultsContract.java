package com.transsion.theme.result;

/**
 * contract of searching online resources
 */
public interface SearchResultsContract {

    /**
     * page and size go unchanged to the server query.
     */
    void search(String type, String key, int page, int size);

    void loadMore();

    void destroy();
}
