package com.transsion.xlauncher.search.listener;

/**
 * The search screen as the launcher model sees it: told when the apps change.
 */
public interface SearchCallback {
    /** The apps changed: the screen lists them again. */
    void refreshSearch();
}
