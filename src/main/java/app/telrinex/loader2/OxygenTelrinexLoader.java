/*
 * Connects the app to an AI engine over a message bus. It fetches sorted installed-application
 * lists on demand and relays pushed list changes to registered listeners. The constructor decides
 * once whether the bus server is reachable and, if it is, registers a channel named after the
 * current process. Listeners are gathered in a ListenerSet, which is itself the MessageListener
 * object subscribed for TYPE_SMART_FOLDER messages from the AiEngine host. Each message is parsed
 * and fanned out to every listener in the set, and the subscription is removed when unregistering
 * leaves the set empty.
 */
package app.telrinex.loader2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import lib.remote.invoke.log.ApiLog;
import app.telrinex.loader.TelrinexLoader.ListChangeListener;
import app.integration.telrinex.ai.contract.OxygenLoader;
import app.telrinex.predict.PredictCallback;
import app.util.CommonUtils;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.subscribe.MessageListener;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeRegistry;
import com.transsion.telrinex.oxygenbus.OxygenBusManager;
import com.transsion.telrinex.oxygenbus.common.ServiceRegistrar;
import com.transsion.telrinex.oxygenbus.common.ThreadUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class OxygenTelrinexLoader implements OxygenLoader {
    private static final String TAG = "OxygenTelrinexLoader";
    /**
     * The context.
     */
    private final Context context;
    /**
     * Holds every registered listener and doubles as the subscription callback, so once the set is
     * subscribed, adding a listener to it is all that listener needs.
     */
    private ListenerSet listeners;
    private final boolean connected;

    public OxygenTelrinexLoader(Context context) {
        Log.d(TAG, "new OxygenTelrinexLoader");
        this.context = context;
        Context applicationContext = context.getApplicationContext();
        int registrarState = ServiceRegistrar.defaultFlag;
        // A null server leaves connected false; registerListener and unregisterListener then
        // return false when they reach their connection check.
        if (OxygenBusManager.getOxygenBusServer(applicationContext) != null) {
            connected = true;
            if (connected) {
                String channel = "";
                String channelName = "";
                if (TextUtils.isEmpty(channelName)) {
                    // The channel is named after the current process; an empty name logs a warning
                    // and skips registration, though connected stays true.
                    channelName = ThreadUtils.getCurProcessName(context);
                }
                if (TextUtils.isEmpty(channelName)) {
                    ApiLog.warn("ApiInvokeRegister", "serviceRegister processName == NULL");
                } else {
                    ChannelEntity channelEntity = new ChannelEntity();
                    channelEntity.channelName = channelName;
                    channelEntity.packageName = channel;
                    channelEntity.className = "";
                    channelEntity.channelServices = new String[]{};
                    channelEntity.autoConnect = true;
                    ServiceRegistrar.register(context, channelEntity);
                }
            }
        } else {
            connected = false;
        }

        listeners = new ListenerSet();
        new PredictCallback();
    }

    @Override
    public boolean registerListener(ListChangeListener listener) {
        // The listener joins the set before the connection check, so it stays in the set even when
        // this method returns false.
        boolean add = listeners.add(listener);
        CommonUtils.logDebugBoolBuilder(CommonUtils.newBuilderStrBoolStr("registerLoaderListener flag ", add, " isRegister "), listeners.registered, TAG);
        // When the set is already marked registered, a duplicate listener returns false at once;
        // every other case goes on to subscribe the set.
        if (listeners.registered && !add) {
            return add;
        }
        Log.d(TAG, "register");
        if (!connected) {
            Log.d(TAG, "connect fail");
            return false;
        } else {
            // Subscribes the whole set, not the single listener, to TYPE_SMART_FOLDER messages
            // from the AiEngine host.
            SubscribeRegistry.forHost(new Publisher.Host("AiEngine", "FlappySparrowApi")).addMessageListener("TYPE_SMART_FOLDER", listeners);
        }
        return true;
    }

    @Override
    public boolean unregisterListener(ListChangeListener listener) {
        boolean remove = listeners.remove(listener);
        CommonUtils.logDebugBoolBuilder(CommonUtils.newBuilderStrBoolStr("unregisterLoaderListener flag ", remove, " CB:"), listeners.isEmpty(), TAG);
        // Only the removal that empties the set drops the subscription: with two listeners,
        // removing one returns true here and the set keeps receiving messages.
        if (!listeners.isEmpty() || !remove) {
            return remove;
        }

        Log.d(TAG, "unregister");
        if (!connected) {
            Log.d(TAG, "connect fail");
            return false;
        } else {
            SubscribeRegistry.forHost(new Publisher.Host("AiEngine", "FlappySparrowApi")).removeMessageListener("TYPE_SMART_FOLDER", listeners);
            listeners.registered = false;
        }
        return true;
    }

    @Override
    public String getSortedInstalledApplications() {
        // A synchronous request to the engine's getSortedInstalledApplications; it does not check
        // connected, and a failed response gives null.
        ApiResponse apiResponse = new ApiRequest.Builder()
                .channel("AiEngine")
                .apiName("FlappySparrowApi")
                .apiMethod("getSortedInstalledApplications")
                .build().invoke();
        if (apiResponse.isSuccess()) {
            return (String) apiResponse.content();
        }
        return null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * The listener set including all the listeners should be notify by callback.
     */
    static class ListenerSet implements MessageListener {
        private boolean registered = false;
        private Collection<ListChangeListener> listeners = new HashSet<>();

        @Override
        public void onMessage(Publisher publisher, Serializable serializable) {
            CommonUtils.logDebugConcat("matcher ", publisher.getMatcher(), TAG);
            try {
                // Payloads are JSON strings with info and time, and missing keys give "" and 0, so
                // {"time":5} reaches listeners as ("", 5).
                JSONObject jsonObject = new JSONObject(((String) serializable));
                String info = jsonObject.optString("info");
                long time = jsonObject.optLong("time");
                // HashSet iteration order is unspecified, so listeners are called in no fixed
                // order, one after another on the thread that delivered the message.
                for (ListChangeListener cb : listeners) {
                    cb.onSortedApplicationsChanged(info, time);
                }
            } catch (JSONException e) {
                // A malformed payload is logged and dropped, and no listener is called.
                Log.d(TAG, "onPublishData of JSONException " + e);
            }
        }

        /**
         * Check if is empty.
         *
         * @return if is empty
         */
        public boolean isEmpty() {
            return listeners.isEmpty();
        }

        /**
         * Add a listener.
         *
         * @param listener the listener
         * @return success
         */
        public boolean add(ListChangeListener listener) {
            // Returns false for a listener already in the set, since a HashSet keeps no
            // duplicates.
            return listeners.add(listener);
        }

        /**
         * Remove a listener.
         *
         * @param listener the listener
         * @return success
         */
        public boolean remove(ListChangeListener listener) {
            return listeners.remove(listener);
        }
    }
}
