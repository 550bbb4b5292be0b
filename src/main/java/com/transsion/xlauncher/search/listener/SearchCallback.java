package com.transsion.xlauncher.search.listener;

/**
 * Callbacks of the search screen: it requests the contacts and storage permissions that contacts
 * and audio search need.
 */
public interface SearchCallback {
    void requestContactsPermission();
}
