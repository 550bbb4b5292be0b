/*
 * Implements an API invoker for one named channel, forwarding requests to a remote endpoint
 * through a connection object. Before a call it checks whether the connection holds a live
 * interface. If not, it asks the bus server to subscribe the connection under the channel name,
 * retrying with backoff up to ten times. Synchronous calls try to connect up to twice and return a
 * not-connected response if they get no interface. Asynchronous calls without a live interface
 * wait on a one-shot listener. Data published by subscribers goes through the subscription
 * service's center, not through this channel's connection.
 */
package com.transsion.telrinex.oxygenbus;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.handler.ApiInvoker;
import com.transsion.apiinvoke.invoke.handler.ApiMarker;
import com.transsion.apiinvoke.invoke.handler.DataCallback;
import com.transsion.apiinvoke.invoke.handler.ResponseCallback;
import com.transsion.apiinvoke.ipc.ISubscribeCenter;
import com.transsion.apiinvoke.ipc.ParcelPublishData;
import com.transsion.apiinvoke.ipc.connect.BinderHolder;
import com.transsion.apiinvoke.ipc.connect.RealApiInterface;
import com.transsion.apiinvoke.ipc.connect.RealRemoteConnection;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;

import lib.remote.invoke.log.ApiLog;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TelrinexIpcChannel implements ApiInvoker{
    private final Context context;
    private final String channelName;
    /**
     * Holds the remote interface once the bus server has subscribed it under the channel name.
     */
    private final RealRemoteConnection connection;
    private final LocalPublishChannel publishChannel;

    public TelrinexIpcChannel(Context context,String channelName){
        this.context=context;
        this.channelName=channelName;
        this.connection = new RealRemoteConnection(channelName);
        this.publishChannel = new LocalPublishChannel(context);
    }

    @Override
    public DataCallback createSubscriber(Publisher.Host host) {
        // Starts connecting when needed but returns the publish channel either way, since
        // publishing does not use this connection.
        if(!isConnected(connection.getConnection())){
            connectChannel();
        }
        return publishChannel;
    }

    @Override
    public ApiResponse invoke(ApiRequest request) {
        String routerUri = request.getRouterUri();
        ApiMarker anInterface = getApiInterface();
        if(!isConnected(anInterface)){
            connectChannel();
            anInterface = getApiInterface();
            if(!isConnected(anInterface)){
                connectChannel();
                anInterface = getApiInterface();
            }
        }
        if(anInterface==null){
            return ApiResponse.channelNotConnect(channelName);
        }
        // getConnection returns a RealApiInterface, so this cast holds for any non-null value.
        RealApiInterface parcelApi = (RealApiInterface) anInterface;
        return parcelApi.invokeSync(request);
    }

    @Override
    public void invokeAsync(final ApiRequest request, final ResponseCallback callback) {
        // Shares the instance monitor with connectChannel, so listener setup and connecting do not
        // interleave with another call's connect.
        synchronized (this) {
            String routerUri=request.getRouterUri();
            ApiMarker anInterface = getApiInterface();
            // With no live interface, the request waits on a one-shot listener and returns at
            // once. The listener removes itself on connect or disconnect. If disconnect comes
            // first, the callback gets a not-connected response.
            if(!isConnected(anInterface)){
                connection.addListener(new RealRemoteConnection.ConnectionListener() {
                    @Override
                    public void onConnected(String connectName) {
                        ApiMarker apiInterface = getApiInterface();
                        if(apiInterface==null){
                            callback.onResponse(ApiResponse.channelNotConnect(channelName));
                        }else{
                            RealApiInterface parcelApi = (RealApiInterface) apiInterface;
                            parcelApi.invokeAsync(request,callback);
                        }
                        connection.removeListener(this);
                    }

                    @Override
                    public void onDisconnected(String connectName) {
                        connection.removeListener(this);
                        callback.onResponse(ApiResponse.channelNotConnect(channelName));
                    }
                });
                // The listener is added before connecting so that a connection made during the
                // bind is not missed.
                connectChannel();
                return;
            }
            ResponseForwarder forwarder=new ResponseForwarder(callback);

            RealApiInterface parcelApiInterface = (RealApiInterface) anInterface;
            parcelApiInterface.invokeAsync(request, forwarder);

        }
    }

    public synchronized void connectChannel(){
        ApiLog.warn("TelrinexIPCChannel","connectChannel "+channelName);
        //remote接收连接
        if (!ServiceBinder.bindService(context, connection, channelName)) {
            connection.release(channelName);
        }
    }

    /**
     * Returns the connection's interface whether or not it is alive; a dead binder is only logged.
     */
    public ApiMarker getApiInterface(){
        if (!isBinderAlive()) {
            ApiLog.warn("TelrinexIPCChannel","getApiInterface isBinderAlive == false");
        }
        return connection.getConnection();
    }

    public boolean isBinderAlive() {
        RealApiInterface connection = this.connection.getConnection();
        return connection != null && connection.isConnected();
    }

    /**
     * Only a RealApiInterface can count as connected; any other marker type gives false.
     */
    protected boolean isConnected(ApiMarker anInterface) {
        if (anInterface == null) {
            return false;
        }

        if (anInterface instanceof RealApiInterface) {
            return ((RealApiInterface) anInterface).isConnected();
        }

        return false;
    }

    /**
     * Single instance shared by all channels. pendingServices marks channels whose subscribe call
     * has already been tried in the current bind, and serviceHolder caches the bus, clearing
     * itself when that binder dies.
     */
    private static final class ServiceBinder {
        private Set<String> pendingServices = new HashSet<>();
        private BinderHolder<OxygenBusServer> serviceHolder;

        private static ServiceBinder INSTANCE = new ServiceBinder();

        static boolean bindService(Context context, RealRemoteConnection connection, String channelName) {
            // Ten attempts at most. The channel is then taken out of pendingServices, so a later
            // connectChannel may subscribe again.
            boolean result = INSTANCE.bindWithRetry(context, connection, channelName, 0, 10);
            INSTANCE.pendingServices.remove(channelName);
            return result;
        }

        /**
         * Synchronized on the single instance, so binds for all channels run one at a time, sleeps
         * included. Recursion depth is bounded by maxRetry.
         */
        private synchronized boolean bindWithRetry(Context context, RealRemoteConnection connection, String channelName, int retryCount, int maxRetry) {
            if (retryCount >= maxRetry) {
                pendingServices.remove(channelName);
                boolean b = isConnected(connection);
                ApiLog.warn("TelrinexIPCChannel", "bindServiceAsync timeout, connect success " + b);
                return b;
            }

            BinderHolder<OxygenBusServer> holder;

            // Same monitor as the method lock, so this re-entry does not block.
            synchronized (INSTANCE) {
                if (serviceHolder == null) {
                    OxygenBusServer bus = OxygenBusManager.getOxygenBusServer(context);
                    if (bus != null) {
                        serviceHolder = new BinderHolder<>(bus, () -> serviceHolder = null);
                    }
                }
                holder = serviceHolder;
            }

            if (holder != null && holder.isConnected()) {

                boolean subscribeSuccess = false;
                if (isConnected(connection)) {
                    pendingServices.remove(channelName);
                    subscribeSuccess = true;
                }

                if (subscribeSuccess) {
                    return true;
                }

                // Subscribe is called at most once per bind. After a failed or rejected attempt
                // the channel stays marked, and later retries only sleep and check the connection.
                if (!pendingServices.contains(channelName)) {
                    pendingServices.add(channelName);
                    try {
                        boolean subscribed = holder.get().subscribe(channelName, new Bundle(), connection);
                        // A successful subscribe whose connection is not yet live returns false at
                        // once without further retries, and connectChannel then releases the
                        // connection.
                        if (subscribed) {
                            if (isConnected(connection)) {
                                pendingServices.remove(channelName);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // back off before the next attempt, longer for each retry
            try {
                // On the main thread the waits are 30, 60, … 300 ms, 1650 ms over ten tries;
                // elsewhere they are 0, 60, … 540 ms, 2700 ms in all.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Thread.sleep(30L + 30L * retryCount);
                } else {
                    Thread.sleep(60L * retryCount);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Counted in finally, so an interrupted sleep still uses up one attempt.
                retryCount++;
            }
            // Checked after the wait so a connection that arrives during the sleep ends the loop
            // early.
            if (isConnected(connection)) {
                return true;
            }
            return bindWithRetry(context, connection, channelName, retryCount, maxRetry);
        }

        public static boolean isConnected(RealRemoteConnection connection) {
            RealApiInterface anInterface = connection.getConnection();
            return anInterface != null && anInterface.isConnected();
        }
    }

    /**
     * Looks up the subscription service on every delivery and publishes the data through its
     * center. If the service or center is unavailable, the data is dropped, and publish failures
     * are only printed.
     */
    private static class LocalPublishChannel implements DataCallback{
        private Context context;
        public LocalPublishChannel(Context context) {
            this.context=context;
        }

        @Override
        public void deliver(Publisher publisher, Serializable data) {
            SubscribeBusServer subscribeServer = OxygenBusManager.getSubscribeServer(context);
            if (subscribeServer != null) {
                try {
                    ISubscribeCenter subscribeCenter = subscribeServer.getBus();
                    if(subscribeCenter==null){
                        ApiLog.warn("TelrinexIPCChannel","subscribeCenter == NULL");
                        return;
                    }
                    ParcelPublishData parcelPublishData = new ParcelPublishData(PublishData.create(publisher, data));
                    subscribeCenter.publish(parcelPublishData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
