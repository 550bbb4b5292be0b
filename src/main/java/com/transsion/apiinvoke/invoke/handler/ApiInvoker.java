/*
 * Contract for handling API requests: invoke blocks and returns the response, invokeAsync answers
 * through a ResponseCallback, and createSubscriber builds a DataCallback for a publisher host.
 */
package com.transsion.apiinvoke.invoke.handler;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.subscribe.Publisher;

public interface ApiInvoker {

    ApiResponse invoke(ApiRequest request);

    void invokeAsync(ApiRequest request, ResponseCallback responseCallback);

    DataCallback createSubscriber(Publisher.Host host) ;
}
