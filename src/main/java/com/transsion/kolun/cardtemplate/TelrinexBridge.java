/*
 * Keeps one process-wide connection to a remote card template service and hands out named binder
 * interfaces fetched through the remote bridge. connect and disConnect drive the state held in
 * mServiceState. The ServiceConnection and a binder death recipient then move that state on
 * asynchronously as the system reports the result. At most one ServiceConnectCallback is held at a
 * time; it is told when the bridge becomes usable and when the link drops, and is then cleared.
 * getInterface reads the current bridge and returns an empty Bundle when no bridge is held or the
 * remote call fails, so callers must expect missing binders.
 */
package com.transsion.kolun.cardtemplate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.transsion.kolun.cardtemplate.state.TelrinexServiceState;

import java.util.List;

/**
 * 管理 Service 的连接状态，以及获取远程的 {@link ITelrinexBridge}
 */
public class TelrinexBridge {

    private static final String TAG = "TelrinexBridge";
    /**
     * An explicit component, so binding and the availability query in isServiceAvailable target
     * exactly this service in the other package.
     */
    private static final ComponentName SERVICE_COM = new ComponentName(
            "com.transsion.kolun.assistant",
            "com.transsion.kolun.assistant.cardtemplate.service.CardTemplateService");
    private static final Intent SERVICE_INTENT = new Intent().setComponent(SERVICE_COM);
    /**
     * Keys passed to getInterface; callers use the same key to pull the IBinder out of the
     * returned Bundle, as TemplateCardActionManager does with the action key.
     */
    public static final String KEY_BINDER_SUBSCRIPTION_INTERFACE = "template_subscription_interface";
    public static final String KEY_BINDER_CARD_INTERFACE = "template_card_interface";
    public static final String KEY_BINDER_IMAGE_INTERFACE = "template_image_interface";
    public static final String KEY_BINDER_CARD_AGREEMENT_INTERFACE = "template_agreement_interface";
    public static final String KEY_BINDER_CARD_ACTION_INTERFACE = "template_action_interface";
    public static final String KEY_BINDER_CARD_TRACKING_INTERFACE = "template_card_tracking_interface";
    public static final String KEY_BINDER_CARD_PRIORITY_INTERFACE = "template_card_priority_interface";

    /**
     * Volatile because it is written by the connection callbacks, the death recipient (which runs
     * on a binder thread) and connect/disConnect, and read from other threads.
     */
    volatile TelrinexServiceState.State mServiceState = TelrinexServiceState.State.UNKNOWN;
    /**
     * 当前单例
     */
    @VisibleForTesting
    protected static TelrinexBridge sInstance = null;
    /**
     * 远程服务桥接实体
     */
    ITelrinexBridge mBridge;
    /**
     * 服务连接回调，其中 connectSuccessful 是在服务连接完成后回调
     */
    ServiceConnectCallback mCallback;

    /**
     * 服务链接实体
     */
    private final ServiceConnection mServiceConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "service connected : " + name);
            mBridge = ITelrinexBridge.Stub.asInterface(service);
            // State becomes CONNECTED and mBridge is set before the callback runs, so inside
            // connectSuccessful both isServiceConnect and getInterface already work.
            mServiceState = TelrinexServiceState.State.CONNECTED;
            if (mCallback != null) {
                mCallback.connectSuccessful();
            }
            try {
                //服务接触链接
                service.linkToDeath(() -> {
                    Log.d(TAG, "binder died! ");
                    mServiceState = TelrinexServiceState.State.UNKNOWN;
                    mBridge = null;
                    ServiceConnectCallback callback = mCallback;
                    if (callback != null) {
                        callback.onDisconnected();
                    }
                    mCallback = null;
                }, 1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "service disconnected : " + name);
            // After this the held callback is gone, so a later connect must pass a new one to be
            // notified again.
            mServiceState = TelrinexServiceState.State.DISCONNECTED;
            mBridge = null;
            if (mCallback != null) {
                mCallback.onDisconnected();
            }
            mCallback = null;
        }
    };

    /**
     * 服务连接请求是跨进程请求，开启异步请求，如果服务没有连接上 {@link ServiceConnectCallback#connectSuccessful} 不回调
     *
     * @param context  应用上下文
     * @param callback 连接回调
     */
    private void connectService(Context context, ServiceConnectCallback callback, String reason) {
        Log.d(TAG, "connectService" + " currentServiceState： " + mServiceState + " reason: " + reason);
        // No second bind while one is active or pending. The new callback is stored only if the
        // slot is empty: it is called at once when CONNECTED, or later by onServiceConnected when
        // BINDING. If a callback is already held, the new one is dropped and never called.
        if (mServiceState == TelrinexServiceState.State.CONNECTED || mServiceState == TelrinexServiceState.State.BINDING) {
            if (mCallback == null) {
                mCallback = callback;
                if (mServiceState == TelrinexServiceState.State.CONNECTED) {
                    mCallback.connectSuccessful();
                }
                Log.d(TAG, "set callback only => service has connected or binding mServiceState： " + mServiceState);
            } else {
                Log.d(TAG, "service has connected or binding mServiceState： " + mServiceState);
            }
            return;
        }

        //校验服务是否有效
        if (isServiceAvailable(context)) {
            // A true result only means the request was accepted; the binder arrives later in
            // onServiceConnected. On false the state becomes REFUSE, which the check above treats
            // as inactive, so a later connect tries again.
            if (context.bindService(SERVICE_INTENT, mServiceConnect, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG, "binderService" + " reason: " + reason);
                mServiceState = TelrinexServiceState.State.BINDING;
                mCallback = callback;
            } else {
                mServiceState = TelrinexServiceState.State.REFUSE;
                Log.d(TAG, "service refuse");
            }
        } else {
            Log.d(TAG, "service is not available");
        }
    }

    /**
     * 获取当前单例
     *
     * @return {@link TelrinexBridge}
     */
    public static TelrinexBridge getInstance() {
        // Lazy creation; the null check is repeated inside the lock so two threads that both saw
        // null do not each build an instance.
        if (sInstance == null) {
            synchronized (TelrinexBridge.class) {
                if (sInstance == null) {
                    sInstance = new TelrinexBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发起服务连接请求
     * <p>
     * 会绑定 Service 并持有 {@link ITelrinexBridge}
     *
     * @param context  应用上下文
     * @param callback 连接回调
     * @param reason   请求原因
     */
    void connect(Context context, ServiceConnectCallback callback, String reason) {
        connectService(context, callback, reason);
    }

    /**
     * 断开服务连接
     * <p>
     * 与 {@link #connect} 对应
     *
     * @param context 应用上下文
     */
    void disConnect(Context context) {
        // Unbinding only happens while a bind is active or pending. An explicit unbind does not
        // trigger onServiceDisconnected, so bridge and callback are cleared below without
        // notifying the callback. unbindService throws IllegalArgumentException when the
        // connection is not registered with this context.
        if (mServiceState == TelrinexServiceState.State.BINDING || mServiceState == TelrinexServiceState.State.CONNECTED) {
            try {
                mServiceState = TelrinexServiceState.State.DISCONNECTED;
                context.unbindService(mServiceConnect);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "unbind exception e: " + e);
                mServiceState = TelrinexServiceState.State.DISCONNECTED;
            }
        }
        // Cleared in every state, so getInterface returns an empty Bundle from here on.
        mBridge = null;
        mCallback = null;
    }

    /**
     * 获取远程接口
     *
     * @param uuid  调用方标识
     * @param key     获取接口名
     * @return 接口包含的 binder实体
     */
    public Bundle getInterface(final String uuid, final String key) {
        // Reads the field once so a concurrent reset to null cannot fall between the check and the
        // remote call; the middle argument is always sent as an empty string.
        ITelrinexBridge bridge = mBridge;
        if (bridge != null) {
            try {
                return bridge.getInterface(uuid, "", key);
            } catch (RemoteException e) {
                Log.d(TAG, "getInterface failed");
            }
        }
        // An empty Bundle rather than null, so getBinder on it yields null instead of throwing.
        return new Bundle();
    }

    /**
     * 获取当前远程服务连接状态
     *
     * @return {@link TelrinexServiceState.State}
     */
    TelrinexServiceState.State getServiceState() {
        return mServiceState;
    }

    /**
     * 校验服务是否可用
     * <p>
     * 服务不存在时不可用
     *
     * @param context 应用上下文
     * @return true 可以尝试链接
     */
    boolean isServiceAvailable(Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(SERVICE_INTENT,
                PackageManager.MATCH_ALL);
        // A null or empty result list means nothing resolves the intent, so no bind is tried.
        return list != null && list.size() > 0;
    }

    /**
     * 校验服务是否已经连接
     *
     * @return true 服务已连接
     */
    boolean isServiceConnect() {
        return mServiceState == TelrinexServiceState.State.CONNECTED;
    }

    /**
     * Both methods are called from the connection callbacks; after onDisconnected the callback is
     * released.
     */
    protected interface ServiceConnectCallback {
        /**
         * 已经具备获取远程 Binder 接口条件
         */
        void connectSuccessful();

        /**
         * 服务链接断开
         */
        void onDisconnected();
    }

    /**
     * Test hook that sets the state directly, without binding.
     */
    @VisibleForTesting
    public void setmServiceState(TelrinexServiceState.State mServiceState) {
        this.mServiceState = mServiceState;
    }
}
