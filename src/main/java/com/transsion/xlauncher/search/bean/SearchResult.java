package com.transsion.xlauncher.search.bean;

/**
 * A result of the launcher's search, handed to the model's callbacks (onSearchResult).
 */
public class SearchResult {
}
