/*
 * Told of subscribe and unsubscribe events with the resulting subscriber count.
 */
package com.transsion.apiinvoke.subscribe;

public interface SubscribeListener {
    void onSubscribed(final Publisher publisher, final int subscribeCount);
    void onUnsubscribed(final Publisher publisher, final int subscribeCount);
}
