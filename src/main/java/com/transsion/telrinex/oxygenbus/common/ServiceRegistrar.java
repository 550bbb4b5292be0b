/*
 * Registers a channel with the bus and installs the process-wide hooks that route calls and
 * subscriptions through it. register always (re)registers the start broadcast receiver. If
 * OxygenBusManager does not report a reconnection, it stops there and relies on ClientInitTask to
 * call register again when the start broadcast arrives. Otherwise it installs a
 * RemoteServiceBridge as the Router resolver, registers the component with OxygenBusServer,
 * registers the subscribe stub, and sets a global subscribe observer. The static fields bridge,
 * startTask and receiverRegistered are shared by every call in the process.
 */
package com.transsion.telrinex.oxygenbus.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.handler.ApiInvoker;
import com.transsion.apiinvoke.ipc.ISubscribeCenter;
import com.transsion.apiinvoke.ipc.ParcelPublisher;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeRegistry;
import com.transsion.telrinex.oxygenbus.ApiPublisherConnection;
import com.transsion.telrinex.oxygenbus.TelrinexIpcChannel;
import com.transsion.telrinex.oxygenbus.OxygenBusManager;
import com.transsion.telrinex.oxygenbus.OxygenBusServer;
import com.transsion.telrinex.oxygenbus.SubscribeBusServer;

import lib.remote.invoke.log.ApiLog;
import i.g.c.route.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceRegistrar {

    public final static int defaultFlag = 0;
    @SuppressLint("StaticFieldLeak")
    private static RemoteServiceBridge bridge;
    /**
     * Records whether StartReceiver is currently registered, so a later registration unregisters
     * it first instead of registering it twice.
     */
    private static final AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * Only the first call's channel and context are kept here; later calls with a different
     * ChannelEntity reuse this same task.
     */
    private static StartListener startTask = null;

    public static void register(final Context context, ChannelEntity pathPair) {
        if (startTask == null) {
            startTask = new ClientInitTask(pathPair, context);
        }
        boolean reconnected = OxygenBusManager.isReconnected(context);
        final String moduleName = pathPair.channelName;
        // The worker handler has to exist before anything posts to it; initWorker does nothing
        // after its first run.
        ThreadUtils.initWorker();
        // Before the bus reports a reconnection, only the start listener is set up. The broadcast
        // later drives ClientInitTask back into this method.
        if (!reconnected) {
            StartReceiver.register(context, startTask);
            return;
        }
        StartReceiver.register(context, startTask);
        // Once a bridge exists, later calls keep the existing resolver and its channel cache.
        if (bridge == null) {
            synchronized (ServiceRegistrar.class) {
                if (bridge != null) {
                    Router.getInstance().unregister(bridge);
                }
                bridge = new RemoteServiceBridge(context);
                Router.getInstance().register(bridge);
            }
        }
        OxygenBusServer server = OxygenBusManager.getOxygenBusServer(context);
        if (server != null) {
            try {
                String message = "registerServiceComponent \n " + pathPair;
                // Publishes the channel name, its services and the component built from the
                // package and class names. A RemoteException is only printed, so the subscribe
                // steps below still run.
                server.registerComponent(pathPair.channelName,
                        pathPair.channelServices, new ComponentName(pathPair.packageName, pathPair.className));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        String channelName = pathPair.channelName;
        SubscribeBusServer subscribeServer = OxygenBusManager.getSubscribeServer(context);
        if (subscribeServer != null) {
            // An empty channel name falls back to the current process name, so the subscribe stub
            // always has a key.
            if (TextUtils.isEmpty(channelName)) {
                channelName = ThreadUtils.getCurProcessName(context);
            }
            ApiPublisherConnection.getInstance().registerSubscribeStub(context, channelName);
        }

        // The observer is installed once per process and keeps the context of the call that
        // created it.
        if (!SubscribeRegistry.hasGlobalObserver()) {
            SubscribeRegistry.setGlobalObserver(new SubscribeChangeHandler(context));
        }
    }

    public interface StartListener {
        void onServiceStarted();
    }

    /**
     * Forwards local subscribe and unsubscribe events to the remote ISubscribeCenter, passing each
     * publisher wrapped in ParcelPublisher together with the current count.
     */
    private static class SubscribeChangeHandler implements SubscribeRegistry.RegistryObserver {
        private Context context;
        private String subscribeName;

        SubscribeChangeHandler(Context context) {
            this.context = context;
            // The thread id is appended with no separator. For example, package "com.example.app"
            // with thread id 2 gives "com.example.app2".
            subscribeName = this.context.getPackageName() + Thread.currentThread().getId();
        }

        /**
         * Returns null when there is no subscribe server or when getBus throws, so callers only
         * need to check for null.
         */
        private ISubscribeCenter getSubscribeCenter() {
            SubscribeBusServer subscribeServer = OxygenBusManager.getSubscribeServer(context);
            ISubscribeCenter subscribeCenter = null;
            if (subscribeServer == null) {
                return null;
            }
            try {
                subscribeCenter = subscribeServer.getBus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return subscribeCenter;
        }

        @Override
        public void onUnsubscribed(Publisher publisher, int subscribeCount) {
            // A missing center is only logged, and a RemoteException is only printed, so the local
            // unsubscribe is never blocked by the remote side.
            try {
                ISubscribeCenter iSubscribeCenter = getSubscribeCenter();
                if (iSubscribeCenter != null) {
                    String message = "DataCenterSubscribeChangeListener onUnSubscribe publisher " + publisher
                            + " subscribeName " + subscribeName + " subscribeCount " + subscribeCount;
                    iSubscribeCenter.unsubscribe(new ParcelPublisher(publisher), subscribeName, subscribeCount);
                } else {
                    ApiLog.i("ApiInvokeRegister", "DataCenterSubscribeChangeListener APISubscribeCenter is Null");
                }
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public void onSubscribed(Publisher publisher, int subscribeCount) {
            try {
                ISubscribeCenter iSubscribeCenter = getSubscribeCenter();
                if (iSubscribeCenter != null) {
                    ApiLog.i("ApiInvokeRegister", "DataCenterSubscribeChangeListener onSubscribe publisher " + publisher
                            + " subscribeName " + subscribeName + " subscribeCount " + subscribeCount);
                    iSubscribeCenter.subscribe(new ParcelPublisher(publisher), subscribeName, subscribeCount);
                } else {
                    ApiLog.i("ApiInvokeRegister", "DataCenterSubscribeChangeListener APISubscribeCenter is Null");
                }
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * A single receiver for the start action that fans each broadcast out to every registered
     * StartListener.
     */
    private static final class StartReceiver extends BroadcastReceiver {
        private List<StartListener> listeners = new ArrayList<>();
        private static StartReceiver instance;

        static void register(Context ctx, StartListener listener) {
            if (instance == null) {
                synchronized (StartReceiver.class) {
                    if (instance == null) {
                        instance = new StartReceiver();
                    }
                }
            }
            StartReceiver receiver = instance;
            // The flag is process-wide, so any earlier registration is undone before registering
            // with this context.
            if (receiverRegistered.get()) {
                ctx.unregisterReceiver(receiver);
            }
            IntentFilter intentFilter = new IntentFilter("com.transsion.telrinex.aiService.start");
            // Duplicates are skipped, so a listener runs once per broadcast even if register is
            // called repeatedly.
            if (!receiver.listeners.contains(listener)) {
                receiver.listeners.add(listener);
            }
            ctx.registerReceiver(receiver, intentFilter);
            receiverRegistered.set(true);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.transsion.telrinex.aiService.start", intent.getAction())) {
                StartListener[] listeners;
                // The list is copied under its lock, so listeners run outside it and may call
                // register, and so re-enter this receiver, without holding it.
                synchronized (this.listeners) {
                    listeners = this.listeners.toArray(new StartListener[this.listeners.size()]);
                }
                for (StartListener listener : listeners) {
                    if (listener != null) {
                        listener.onServiceStarted();
                    }
                }
            }
        }
    }


    /**
     * The Router resolver backed by the bus: it asks OxygenBusServer for service names and
     * liveness, and keeps one TelrinexIpcChannel per module name.
     */
    private static class RemoteServiceBridge implements Router.Resolver {
        private Context context;
        private Map<String, TelrinexIpcChannel> cache = new ConcurrentHashMap<>();

        public RemoteServiceBridge(Context context) {
            this.context = context;
        }


        @Override
        public String resolveAlias(String key) {
            OxygenBusServer server = OxygenBusManager.getOxygenBusServer(context);
            // A missing server, a RemoteException or a null reply all yield "" rather than null.
            if (server == null) {
                return "";
            }
            String serviceName = "";
            try {
                serviceName = server.queryServiceName(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (serviceName != null) {
                return serviceName;
            } else {
                return "";
            }
        }

        @Override
        public boolean accepts(String path) {
            // Reports false when the server is missing or the remote call fails.
            boolean alive = false;
            OxygenBusServer server = OxygenBusManager.getOxygenBusServer(context);
            if (server == null) {
                return false;
            }
            try {
                alive = server.isServiceAlive(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return alive;
        }

        @Override
        public synchronized ApiInvoker lookup(String moduleName) {
            TelrinexIpcChannel ipcChannel = cache.get(moduleName);
            if (ipcChannel == null) {
                ipcChannel = new TelrinexIpcChannel(context, moduleName);
                cache.put(moduleName, ipcChannel);
            }
            if (ipcChannel.getApiInterface() == null) {
                ipcChannel.isBinderAlive();
                ipcChannel.connectChannel();
            }
            return ipcChannel;
        }
    }


}
