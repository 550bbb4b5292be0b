/*
 * A call request built through Builder, carrying channel, API name, method, package and typed
 * parameters. invoke and invokeAsync ask Router for the first ApiInvoker matching channel and API
 * name and hand the request to it. publishData fans data out to every matching invoker, remote
 * RouteChannel ones first and then local ones through SubscribeRegistry. Each call is bracketed by
 * RecordManager: a start or publish record first, then finishRecord with the result. The async
 * path closes its record only when ResponseForwarder routes the reply back through
 * deliverResponse.
 */
package com.transsion.apiinvoke.invoke;

import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.common.router.ChannelRegistry;
import com.transsion.apiinvoke.invoke.handler.ApiInvoker;
import com.transsion.apiinvoke.invoke.handler.DataCallback;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;
import com.transsion.apiinvoke.monitor.RecordManager;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeRegistry;

import lib.remote.invoke.log.ApiLog;
import i.g.c.route.Router;
import i.g.c.route.RouteChannel;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ApiRequest implements Serializable {
    private static final long serialVersionUID = -4375668187269167654L;
    /**
     * The builder is kept rather than copied, so setter calls on it after build() change this
     * request. mRouterUri is the exception, since it is captured once at construction.
     */
    private final ApiRequest.Builder mBuilder;

    private RouterUri mRouterUri;

    /**
     * A null parameter becomes an empty pair with null type and value; any other value becomes a
     * pair typed by its runtime class.
     */
    private static TypeValuePair createParameter(Object parameter) {
        if (parameter == null) {
            return TypeValuePair.empty();
        }
        return TypeValuePair.createNoNull(parameter);
    }

    /**
     * Writes through to the shared builder, so retryOnReConnect() returns false from now on.
     */
    public void clearRetryOnReConnect() {
        mBuilder.retryOnReConnect = false;
    }

    public static class Builder implements Serializable {
        private static final long serialVersionUID = -1297360453262066454L;
        private String channel;
        private String apiName;
        private String packageName;
        private String apiMethod;
        private boolean keepLiving = false;
        /**
         * 2 * 60 * 1000 = 120000, two minutes if read as milliseconds.
         */
        private long livingTime = 2 * 60 * 1000L;
        private List<TypeValuePair> parameters;
        private boolean retryOnReConnect;

        public Builder() {
        }

        /**
         * The pair is built and the list created before the empty-array check. A null argument is
         * still recorded, as an empty pair. A builder whose only add was an empty array therefore
         * gives getRequestParameter a zero-length array rather than null. addParameter(new
         * int[]{1}) adds one pair typed int[].
         */
        public <T> ApiRequest.Builder addParameter(T parameter) {
            TypeValuePair typeValuePair = TypeValuePair.createTypeMapping(parameter);
            if (parameters == null) {
                parameters = new ArrayList<>();
            }
            Class type = null;
            if (parameter != null) {
                type = parameter.getClass();
            }
            // empty arrays are not added as parameters
            if (type != null && type.isArray()) {
                int length = Array.getLength(parameter);
                if (length == 0) {
                    return this;
                }
            }
            parameters.add(typeValuePair);
            return this;
        }

        public ApiRequest.Builder apiMethod(String method) {
            apiMethod = method;
            return this;
        }

        public ApiRequest.Builder apiName(String api) {
            apiName = api;
            return this;
        }

        /**
         * The request keeps this builder object itself.
         */
        public ApiRequest build() {
            return new ApiRequest(this);
        }

        public ApiRequest.Builder channel(String channelName) {
            channel = channelName;
            return this;
        }

        public ApiRequest.Builder keepLiving(boolean keepService) {
            keepLiving = keepService;
            return this;
        }

        public ApiRequest.Builder livingTime(long living) {
            livingTime = living;
            return this;
        }

        public ApiRequest.Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public ApiRequest.Builder retryOnReConnect(boolean retry) {
            retryOnReConnect = retry;
            return this;
        }

        /**
         * Appends after any existing parameters. A null or empty array leaves the list untouched,
         * possibly still null, and null elements inside the array are appended as they are.
         */
        public ApiRequest.Builder setParameters(TypeValuePair[] parameters) {
            if (parameters == null || parameters.length == 0) {
                return this;
            }
            if (this.parameters == null) {
                this.parameters = new ArrayList<>();
            }
            for (TypeValuePair parameter : parameters) {
                this.parameters.add(parameter);
            }
            return this;
        }

        /**
         * target is always appended, even when null, followed by the varargs pairs in order.
         */
        public <T> ApiRequest.Builder addParameter(TypeValuePair<T> target, TypeValuePair<T>... parameters) {
            if (this.parameters == null) {
                this.parameters = new ArrayList<>();
            }
            this.parameters.add(target);
            if (parameters != null && parameters.length > 0) {
                for (TypeValuePair<T> typeValuePair : parameters) {
                    this.parameters.add(typeValuePair);
                }
            }
            return this;
        }

    }


    public String getApiMethod() {
        // Read from mRouterUri, which is fixed at build time, while routing uses mBuilder.apiName;
        // the two differ if the builder's apiName is changed after build().
        return mRouterUri.getApiMethod();
    }

    public String getApiName() {
        return mRouterUri.getApiName();
    }

    public String getChannelName() {
        return mBuilder.channel;
    }

    /**
     * Returns a fresh array snapshot of the list, or null when no parameter method ever created
     * the list.
     */
    public TypeValuePair[] getRequestParameter() {
        if (mBuilder.parameters == null) {
            return null;
        }
        return mBuilder.parameters.toArray(new TypeValuePair[mBuilder.parameters.size()]);
    }

    public String getRouterUri() {
        return mRouterUri.toString();
    }

    /**
     * Folds both null and zero-length into null; for example, after only an empty array was added,
     * this returns null while getRequestParameter returns an empty array.
     */
    public TypeValuePair[] getTypeValues() {
        TypeValuePair[] requestParameters = getRequestParameter();
        if (requestParameters == null) {
            return null;
        }
        if (requestParameters.length == 0) {
            return null;
        }
        return requestParameters;
    }

    /**
     * When no channel is set (null or ""), the registry is searched by API name, and a hit is
     * written back into the builder, so getChannelName and the routing calls that read
     * mBuilder.channel see it afterwards. With no hit, the original null or empty value is
     * returned.
     */
    private String foundRequestChannel() {
        String channel = mBuilder.channel;
        if (channel == null || "".equals(channel)) {
            ChannelEntity entity = ChannelRegistry.findByApiName(mBuilder.apiName);
            if (entity != null) {
                channel = entity.channelName;
                mBuilder.channel = channel;
            }
        }
        return channel;
    }

    /**
     * The callback runs first and the record is closed afterwards; a null callback still closes
     * the record.
     */
    public void deliverResponse(ResponseCallback callback, ApiResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
        this.traceEnd(response, true);
    }

    /**
     * The sync flag is not passed on; finishRecord receives only the request and the result.
     */
    private void traceEnd(ApiResponse result, boolean sync) {
        RecordManager.getInstance().finishRecord(this, result);
    }

    private void traceStart(boolean sync) {
        RecordManager.getInstance().recordRequest(this, sync);
    }

    private void tracePublish(String topic, Serializable data) {
        RecordManager.getInstance().recordPublish(this, topic, data);
    }

    /**
     * Synchronized on this request, the same monitor publishData and invokeAsync use, so
     * concurrent calls on one request run one at a time. A missing invoker produces a 409
     * channelNotFound response that is returned rather than thrown, and its record is closed just
     * as a real result's would be.
     */
    public synchronized ApiResponse invoke() {
        traceStart( false);
        ApiInvoker apiInvoker = Router.getInstance().resolveFirst(mBuilder.channel, mBuilder.apiName);
        if (apiInvoker == null) {
            ApiResponse response = ApiResponse.channelNotFound(getChannelName(), getApiName());
            traceEnd(response, false);
            return response;
        } else {
            ApiResponse response = apiInvoker.invoke(this);
            traceEnd(response, false);
            return response;
        }
    }



    /**
     * Without an invoker, the callback receives the 409 response on the calling thread. Otherwise
     * the callback is wrapped in a ResponseForwarder so the record closes when the invoker
     * replies. The lock covers only the dispatch, not the wait for the reply.
     */
    public synchronized void invokeAsync(ResponseCallback callback) {
        traceStart( true);
        ApiInvoker apiInvoker = Router.getInstance().resolveFirst(mBuilder.channel, mBuilder.apiName);
        if (apiInvoker == null) {
            ApiResponse response = ApiResponse.channelNotFound(getChannelName(), getApiName());
            if (callback != null) {
                callback.onResponse(response);
                traceEnd(response, true);
            } else {
                traceEnd(response, true);
            }
        } else {
            apiInvoker.invokeAsync(this, new ResponseForwarder(this, callback));
        }
    }

    public String packageName() {
        return mBuilder.packageName;
    }

    /**
     * With no matching invoker, a 301 channelNotConnect result is recorded and false is returned.
     */
    public boolean publishData(String topic, Serializable data) {
        synchronized (ApiRequest.this) {
            tracePublish(topic, data);
            List<ApiInvoker> apiInvokers = Router.getInstance().resolveAll(mBuilder.channel, mBuilder.apiName);
            if (apiInvokers.size() == 0) {
                ApiResponse response = ApiResponse.channelNotConnect(mBuilder.channel);
                traceEnd(response, true);
                return false;
            }

            int subscribers = apiInvokers.size();
            Publisher.Host host = new Publisher.Host(mBuilder.channel, mBuilder.apiName);
            List<ApiInvoker> remotes = new ArrayList<>();
            List<ApiInvoker> localApis = new ArrayList<>();
            // Splits the invokers by whether they are RouteChannel instances, holding the returned
            // list's own monitor while iterating it.
            synchronized (apiInvokers) {
                for (ApiInvoker apiInvoker : apiInvokers) {
                    if (apiInvoker instanceof RouteChannel) {
                        remotes.add(apiInvoker);
                    } else {
                        localApis.add(apiInvoker);
                    }
                }
            }
            // Remote subscribers get a Publisher built from host and topic; an invoker whose
            // createSubscriber returns null is skipped.
            for (ApiInvoker apiInvoker : remotes) {
                DataCallback subscriber = apiInvoker.createSubscriber(host);
                if (subscriber != null) {
                    subscriber.deliver(Publisher.create(host, topic), data);
                }
            }

            // Local subscribers are dispatched through the SubscribeRegistry entry for the same
            // host.
            for (ApiInvoker apiInvoker : localApis) {
                DataCallback subscriber = apiInvoker.createSubscriber(host);
                if (subscriber != null) {
                    SubscribeRegistry.forHost(host).dispatchLocal(subscriber, topic, data);
                    ApiLog.d("ApiRequest", "do publishData to remote " + topic);
                }
            }
            // true is recorded and returned even if every createSubscriber call returned null, so
            // the result only says that some invoker was resolved.
            ApiResponse apiResponse = ApiResponse.success(true);
            traceEnd(apiResponse, true);
            return true;

        }
    }

    public boolean retryOnReConnect() {
        return mBuilder.retryOnReConnect;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ApiRequest{");
        sb.append("channel=").append(mBuilder.channel);
        sb.append(", apiName=").append(mBuilder.apiName);
        sb.append(", apiMethod=").append(mBuilder.apiMethod);
        sb.append(", packageName=").append(mBuilder.packageName);
        sb.append(", mRouterUri=").append(this.mRouterUri);
        sb.append('}');
        return sb.toString();
    }


    private ApiRequest(final ApiRequest.Builder builder) {
        mBuilder = builder;
        mRouterUri = new RouterUri(builder.apiName, builder.apiMethod);
    }

}
