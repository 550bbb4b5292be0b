package com.transsion.xlauncher.search.listener;

/**
 * Marker interface with no methods. Implementing it adds no behaviour.
 */
public interface SearchCallback {
}
