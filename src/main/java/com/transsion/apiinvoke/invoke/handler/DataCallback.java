/*
 * Receives published Serializable data together with the publisher that delivered it.
 */
package com.transsion.apiinvoke.invoke.handler;

import com.transsion.apiinvoke.subscribe.Publisher;

import java.io.Serializable;

public interface DataCallback<T extends Serializable> {

    void deliver(Publisher publisher, T data);
}
