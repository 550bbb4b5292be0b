/*
 * Told the current subscriber count of a publisher when it changes.
 */
package com.transsion.apiinvoke.subscribe;

public interface CountChangeListener {
    void onSubscribeCountChange(final Publisher publisher, final int subscribeCount);
}
