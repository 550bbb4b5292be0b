/*
 * Receives a published payload along with the publisher that sent it.
 */
package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;

public interface MessageListener<T extends Serializable> {
    void onMessage(final Publisher publisher, final T extraResult);
}
