/*
 * Client side of a bound remote card service. Each instance binds to one fixed service component
 * and forwards card queries and commands over the bound interface. When the binding is absent or a
 * call throws, it falls back to cached or empty values. Service events arrive on one process-wide
 * LocalListener, which passes each event to the weakly held listeners added through listen(). The
 * connect flags chosen at construction decide whether onResume binds, whether updateCard binds on
 * demand, and which broadcasts UpdateBroadcastReceiver handles between onResume and onPause. An
 * update requested while unbound is remembered in mHasPendingUpdateRequest and replayed as
 * updateCard(-1) once onServiceConnected has registered the client.
 */
package com.transsion.telrinex.koluncard;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class TelrinexCardManager {

    private static final String TAG = "TelrinexCardManager";
    /**
     * Evaluated once when the class loads; it is not final, so same-package code such as
     * UpdateBroadcastReceiver reads it and can switch it.
     */
    static boolean DEBUG = Log.isLoggable("koluncard", Log.INFO);
    private static final ComponentName SERVICE_COM =
        new ComponentName("com.transsion.telrinex.assistant", "com.transsion.telrinex.assistant.widget.CardWidgetService");
    /**
     * The same explicit component intent serves both to probe installation in isServiceAvailable
     * and to bind in connect.
     */
    private static final Intent SERVICE_INTENT = new Intent().setComponent(SERVICE_COM);

    public static final String ACTION_REQUIRE_PERMISSION = "com.transsion.telrinex.assistant.permissionActivity";

    /**
     * The FLAG_* values are bit masks combined into mConnectFlags; FLAG_RESUME makes onResume
     * request a bind.
     */
    public static final int FLAG_RESUME = 1;

    /**
     * 调用 updateCard 时若服务未连接，则自动连接
     * */
    public static final int FLAG_UPDATE = 1 << 1;

    public static final int FLAG_TIME_TICK = 1 << 2;
    public static final int FLAG_TIME_CHANGED = 1 << 3;

    /**
     * 22 is 16 | 4 | 2, so any flag set containing it also passes the FLAG_UPDATE and
     * FLAG_TIME_TICK bit tests; the default 1 | 22 = 23 therefore binds on resume, binds on
     * updateCard, and listens for ACTION_TIME_TICK and the card update action, but not
     * ACTION_TIME_CHANGED.
     */
    public static final int FLAG_UPDATE_BROADCAST = 22;

    /**
     * 当需要监听服务是否工作时，实现 {@link Callback} 可以接收到回调。
     * 如果成功连接到服务，在 {@link Callback#onServiceConnected()} 回调方法中执行业务代码。
     * 如果服务不可用，或者服务被杀死，在{@link Callback#onServiceDisconnected()} 回调方法中执行业务代码
     */
    public interface Callback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * A single instance is shared by every TelrinexCardManager in the process and is the one listener
     * handed to the remote service. It fans each event out to the locally registered listeners.
     */
    public static class LocalListener extends IListener.Stub {

        /**
         * Created eagerly; every manager in the process passes this same object to listen and
         * unlisten on the service, so the registrations below are process-wide rather than per
         * manager.
         */
        private static final LocalListener sInstance = new LocalListener();

        public static final int DEFAULT_TYPE = 0;

        public static LocalListener getInstance() {
            return sInstance;
        }

        /**
         * Guarded by its own monitor in every method; dispatch holds that monitor while calling
         * each listener, so a slow listener delays register and unlisten on other threads.
         */
        private final List<SafeListener> mRegisteredListenList = new ArrayList<>();

        @Override
        public void onCardUpdated(final TelrinexCard card) {
            if (DEBUG) {
                Log.i(TAG, "onCardUpdated " + card);
            }
            synchronized (this.mRegisteredListenList) {
                // Each listener runs inside its own try, so a listener that throws is logged and
                // the remaining listeners still receive the event.
                this.mRegisteredListenList.forEach(new Consumer<SafeListener>() {

                    @Override
                    public void accept(SafeListener listener) {
                        try {
                            listener.onCardUpdated(card);
                        }
                        catch (Exception e) {
                            CommonUtils.logWarnWithTag("dispatch icon update failed ", e, TAG);
                        }
                    }
                });
                return;
            }
        }

        @Override
        public void onCardStatusChanged(final TelrinexCard card, final boolean isEnable) {
            if (DEBUG) {
                Log.i(TAG, "onCardStatusChanged " + card);
            }
            synchronized (mRegisteredListenList) {
                mRegisteredListenList.forEach(new Consumer<SafeListener>() {

                    @Override
                    public void accept(SafeListener listener) {
                        try {
                            listener.onCardStatusChanged(card, isEnable);
                        }
                        catch (Exception e) {
                            CommonUtils.logWarnWithTag("dispatch icon onCardStatusChanged failed ", e, TAG);
                        }
                    }
                });
            }
        }

        @Override
        public void onCardActionTracking(final int id, final Bundle info) {
            if (DEBUG) {
                Log.i(TAG, "onCardActionTracking : id= "+ id);
            }
            synchronized (mRegisteredListenList) {
                mRegisteredListenList.forEach(new Consumer<SafeListener>() {

                    @Override
                    public void accept(SafeListener listener) {
                        try {
                            listener.onCardActionTracking(id, info);
                        } catch (Exception e) {
                            CommonUtils.logWarnWithTag("dispatch iconActionTracking failed ", e, TAG);
                        }
                    }
                });
            }
        }

        /**
         * Registration is by identity: a listener already wrapped (compared with ==) is logged and
         * skipped, so registering it twice still gives one delivery per event.
         */
        public void register(IListener listener) {
            synchronized (mRegisteredListenList) {
                boolean registered = false;
                Iterator<SafeListener> iterator = mRegisteredListenList.iterator();

                while (iterator.hasNext()) {
                    TelrinexCardManager.SafeListener safeListener = iterator.next();
                    if (safeListener.getListener() == listener) {
                        Log.w(TAG, "duplicate to register listener");
                        registered = true;
                        break;
                    }
                }

                if (!registered) {
                    // The wrapper holds only a weak reference, so the caller must keep its own
                    // strong reference or events silently stop once the listener is collected; the
                    // stale wrapper then stays in the list.
                    SafeListener safeListener = new SafeListener(listener);
                    mRegisteredListenList.add(safeListener);
                }
            }
        }

        /**
         * Removes the first wrapper whose current referent is identical to the argument, and
         * changes nothing if none matches. Passing null matches the first wrapper whose listener
         * has already been collected.
         */
        public void unlisten(IListener listener) {
            synchronized (mRegisteredListenList) {
                Iterator<SafeListener> iterator = mRegisteredListenList.iterator();

                TelrinexCardManager.SafeListener safeListener;
                do {
                    // Running out of entries leaves safeListener null, so the removal below is
                    // skipped.
                    if (!iterator.hasNext()) {
                        safeListener = null;
                        break;
                    }

                    safeListener = iterator.next();
                } while (safeListener.getListener() != listener);

                if (safeListener != null) {
                    this.mRegisteredListenList.remove(safeListener);
                }
            }

        }
    }

    /**
     * Instances are created only by LocalListener.register and kept in its private list; each call
     * forwards to the wrapped listener while it is still reachable and otherwise does nothing.
     */
    public static class SafeListener extends IListener.Stub {

        private final WeakReference<IListener> mWeakListener;

        private SafeListener(IListener listener) {
            mWeakListener = new WeakReference<>(listener);
        }

        @Override
        public void onCardUpdated(TelrinexCard card) throws RemoteException {
            IListener listener = mWeakListener.get();
            if (listener != null) {
                listener.onCardUpdated(card);
            }
        }

        @Override
        public void onCardStatusChanged(TelrinexCard card, boolean isEnable) throws RemoteException  {
            IListener listener = mWeakListener.get();
            if (listener != null) {
                listener.onCardStatusChanged(card, isEnable);
            }
        }

        @Override
        public void onCardActionTracking(int id, Bundle info) throws RemoteException {
            IListener listener = mWeakListener.get();
            if (listener != null) {
                listener.onCardActionTracking(id, info);
            }
        }

        /**
         * Returns null once the wrapped listener is collected; register and unlisten compare this
         * result by identity.
         */
        public final IListener getListener() {
            return mWeakListener.get();
        }
    }

    /**
     * Checks installation, not whether a bind will succeed: it returns true when the package
     * manager resolves at least one service for the explicit intent, queried with MATCH_ALL so the
     * platform does not filter the results.
     */
    public static boolean isServiceAvailable(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resultList =
            packageManager.queryIntentServices(SERVICE_INTENT,
                PackageManager.MATCH_ALL);
        return resultList != null && resultList.size() > 0;
    }

    /**
     * 卡片管理器类中维护的一些缓存，当远程服务没有连接时，
     * 这些缓存值作为服务端缺省返回值
     */
    public class Cache {

        public Cache () {
            mIsCardFeatureEnabled = false;
            mSupportedCardRequirePermissionList = null;
            mSupportedCardIds = null;
            mAvailableCardList = null;
        }

        public boolean mIsCardFeatureEnabled;
        public List<String> mSupportedCardRequirePermissionList;
        public int[] mSupportedCardIds;

        public List<TelrinexCard> mAvailableCardList;
    };

    /**
     * isConnected() on this proxy is the single test that every method uses to choose between the
     * remote call and the fallback; setRemoteInterface can replace it.
     */
    IInterfaceProxy<ITelrinexCardInterface> mRemoteInterface;
    private final ServiceConnection mServiceConnection =
        new ServiceConnection() {
            @Override
            public void onBindingDied(ComponentName componentName) {
                Log.i(TAG, "onBindingDied ");
                // Unbinds to release the dead binding; the proxy in mRemoteInterface is not
                // removed here.
                mContext.unbindService(mServiceConnection);
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.i(TAG, "onServiceConnected ");
                try {
                    // The order matters. The proxy must hold the interface before getInterface()
                    // is used for registerClient and listen, and both calls come before the
                    // pending update and the client callback below, so those run against a
                    // registered client.
                    mRemoteInterface.bindInterface(ITelrinexCardInterface.Stub.asInterface(iBinder));
                    mRemoteInterface.getInterface()
                        .registerClient(mContext.getPackageName(),
                            25);
                    mRemoteInterface.getInterface()
                        .listen(mContext.getPackageName(), LocalListener.getInstance());
                } catch (RemoteException e) {
                    Log.i(TAG, "Failed to registerClient " + e);
                } catch (Exception e) {
                    CommonUtils.logErrorWithTag("Failed to get interface ",
                        e, TAG);

                    // Only a NullPointerException with the proxy still unbound gives up here: it
                    // unbinds and returns without replaying the pending update or notifying the
                    // callback. Any other failure falls through to both.
                    if (e instanceof NullPointerException) {
                        if (!mRemoteInterface.isConnected()) {
                            mContext.unbindService(mServiceConnection);
                            return;
                        }
                    }
                }
                // The flag is cleared before the replay so it does not repeat on a later
                // connection; the id of the deferred request is not kept, and -1 is always sent.
                if (mHasPendingUpdateRequest) {
                    mHasPendingUpdateRequest = false;
                    updateCard(-1);
                }

                // Runs after registration and any replayed update, on the main thread where
                // Android delivers ServiceConnection callbacks.
                if (mCallback != null)
                    mCallback.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i(TAG, "onServiceDisconnected ");
                // Only notifies the client; mRemoteInterface is not touched here.
                if (mCallback != null) {
                    mCallback.onServiceDisconnected();
                }
            }
        };

    private Context mContext;
    private final Cache mCache;
    private final Callback mCallback;
    /**
     * Queue on which the update receiver is registered and unregistered; the two-argument
     * constructor uses the main looper.
     */
    private Handler mWorkHandler;
    /**
     * Bit mask fixed at construction and read by onResume, updateCard, registerBroadcastReceiver
     * and UpdateBroadcastReceiver.
     */
    final int mConnectFlags;
    /**
     * Set by updateCard and UpdateBroadcastReceiver when they start a bind; cleared and acted on
     * in onServiceConnected.
     */
    boolean mHasPendingUpdateRequest = false;

    public TelrinexCardManager(Context context, Callback callback) {

        // 避免此处context变成activity等生命周期较短的context类型
        mContext = context.getApplicationContext();
        mCallback = callback;
        // 缺省注册到远程服务的FLAG
        mConnectFlags = FLAG_RESUME | FLAG_UPDATE_BROADCAST;
        mCache = new Cache();
        mRemoteInterface = new IInterfaceProxy<>(ITelrinexCardInterface.class);
        mWorkHandler = new Handler(mContext.getMainLooper());
        // Called by both constructors, so each manager instance adds its own package-change
        // callback.
        registInstallApp();
    }

    /**
     * The caller picks the handler that owns receiver registration and the exact flag mask. With
     * flags 0, neither onResume nor updateCard binds and no receiver is registered.
     */
    public TelrinexCardManager(Context context, Callback callback, Handler workHandler, int flags) {

        // 避免此处context变成activity等生命周期较短的context类型
        mContext = context.getApplicationContext();
        mCallback = callback;
        mConnectFlags = flags;
        mCache = new Cache();
        mRemoteInterface = new IInterfaceProxy<>(ITelrinexCardInterface.class);
        mWorkHandler = workHandler;

        registInstallApp();
    }

    /**
     * On package removal the cached card list is emptied in place, and a null cache is left alone.
     * On replacement onResume runs, which rebinds when FLAG_RESUME is set and asks for the
     * receiver again.
     */
    private void registInstallApp(){
        PackageBroadcastReceiver instance = PackageBroadcastReceiver.connect(mContext);
        instance.registerCallBack(new PackageBroadcastReceiver.PackageChange() {
            @Override
            public void removed() {
                if (mCache.mAvailableCardList != null)
                    mCache.mAvailableCardList.clear();
            }

            @Override
            public void replaced() {
                onResume();
            }
        });
    }

    /**
     * 在客户端建立服务连接
     *
     * @return 是否连接成功
     */
    public boolean connect() {
        return connect("client");
    }

    /**
     *
     * @param reason 连接原因，只作为日志打印使用
     * @return 如果服务端不可用或已主动断开连接，或未绑定服务都返回false;
     * 连接成功返回true
     */
    final boolean connect(String reason) {

        if (DEBUG) {
            CommonUtils.logDebugConcat("ask connect, reason is ", reason, TAG);
        }
        // When already connected it returns true with no new bind. Otherwise it returns
        // bindService's result, where true only means the request was accepted. The interface
        // becomes usable later in onServiceConnected, so a call made straight after connect()
        // still takes the fallback path.
        if (!mRemoteInterface.isConnected()) {
            boolean flag;
            CommonUtils.logDebugConcat("connect, reason is ", reason, TAG);
            try {
                flag = mContext.bindService(SERVICE_INTENT, this.mServiceConnection, Context.BIND_AUTO_CREATE | 0x40000000);
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("failed to connect remote services, ", e, TAG);
                return false;
            }

            return flag;
        }

        return true;
    }

    /**
     * Runs on mWorkHandler, the same queue as registerBroadcastReceiver, so an onResume followed
     * by onPause is applied in that order. The service binding is left in place, and an unregister
     * failure is only logged.
     */
    public void onPause() {
        mWorkHandler.post(() -> {
            try {
                if (mUpdateBroadcastReceiver != null) {
                    if (DEBUG) Log.d(TAG, "unregisterReceiver ");
                    mContext.unregisterReceiver(mUpdateBroadcastReceiver);
                    mUpdateBroadcastReceiver = null;
                }
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("unregisterReceiver error : ", e, TAG);
            }
        });
    }

    public void onResume() {
        if ((mConnectFlags & FLAG_RESUME) == FLAG_RESUME) {
            // The return value is ignored; the receiver step runs whether or not a bind was
            // requested.
            connect("onResume");
        }
        registerBroadcastReceiver();
    }

    /**
     * Clears the context reference, so later calls that use mContext find it null.
     */
    public void destroyContextForDebug() {
        if (mContext != null) {
            mContext = null;
        }
    }

    private void registerBroadcastReceiver(){
        mWorkHandler.post(() -> {
            // The mask 22 | 8 = 30 tests bits 2, 4, 8 and 16, so FLAG_RESUME alone registers
            // nothing. The null check stops repeated onResume calls from registering a second
            // receiver until onPause clears it.
            if(mUpdateBroadcastReceiver == null && (mConnectFlags&(FLAG_UPDATE_BROADCAST|FLAG_TIME_CHANGED)) != 0){
                mUpdateBroadcastReceiver = new UpdateBroadcastReceiver(this);

                IntentFilter filter = new IntentFilter();
                if((mConnectFlags&FLAG_TIME_TICK) != 0)
                    filter.addAction(Intent.ACTION_TIME_TICK);
                if((mConnectFlags&FLAG_TIME_CHANGED) != 0)
                    filter.addAction(Intent.ACTION_TIME_CHANGED);
                // This is tested against the full mask 22, so a flag set holding only FLAG_UPDATE
                // or FLAG_TIME_TICK also subscribes to the update action; for example, flags 4
                // give TIME_TICK plus the update action.
                if((mConnectFlags&FLAG_UPDATE_BROADCAST) != 0)
                    filter.addAction("com.transsion.telrinex.card.UPDATE_CARD");

                if(filter.countActions()>0){
                    if(DEBUG)
                        Log.d(TAG,"registerReceiver");
                    mContext.registerReceiver(mUpdateBroadcastReceiver, filter);
                } else {
                    mUpdateBroadcastReceiver = null;
                }
            }
        });
    }
    /**
     * Read and written only inside runnables posted to mWorkHandler; null means no receiver is
     * currently registered.
     */
    private BroadcastReceiver mUpdateBroadcastReceiver;

    /**
     * @see #connect()
     * 对应 {@link #connect()}，客户端可以使用该方法与服务断连
     */
    public void disconnect() {
        disconnect("client");
    }
    /**
     * Unlistens before unbinding, while the interface is still usable; an unlisten failure is
     * logged and does not stop the unbind. The cached card list is cleared even when already
     * disconnected, and listeners added through listen() stay in LocalListener.
     */
    private void disconnect(String reason) {
        if (DEBUG) {
            CommonUtils.logDebugConcat("ask disconnect, reason is ", reason, TAG);
        }
        if (mRemoteInterface.isConnected()) {
            CommonUtils.logDebugConcat("disconnect, reason is ", reason, TAG);

            try {
                mRemoteInterface.getInterface()
                    .unlisten(mContext.getPackageName(), LocalListener.getInstance());
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("failed to unlisten remote services, ", e, TAG);
            }

            if (mRemoteInterface.isConnected()) {
                mContext.unbindService(this.mServiceConnection);
                mRemoteInterface.remove();
            }
        }

        if (mCache != null && mCache.mAvailableCardList != null) {
            mCache.mAvailableCardList.clear();
        }
    }

    /**
     * Caches a successful answer; when unbound or after a failure it returns the last cached
     * value, which is false before any success.
     */
    public boolean isCardFeatureEnabled() {
        if (mRemoteInterface.isConnected()) {
            try {
                mCache.mIsCardFeatureEnabled =
                    mRemoteInterface.getInterface()
                        .isCardFeatureSettingsEnabled(mContext.getPackageName());
                return mCache.mIsCardFeatureEnabled;
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke isCardFeatureEnabled ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke isCardFeatureEnabled, service is disconnected");
        }

        return mCache.mIsCardFeatureEnabled;
    }

    /**
     * When unbound or after a failure, it returns null if the service package does not resolve.
     * Otherwise it returns the last cached list, which may be null or may have been emptied by
     * disconnect or a package removal.
     */
    public List<TelrinexCard> getAvailableCardList() {
        if (mRemoteInterface.isConnected()) {
            try {
                mCache.mAvailableCardList = mRemoteInterface.getInterface()
                    .getAvailableCardList(mContext.getPackageName());
                return mCache.mAvailableCardList;
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke getAvailableCardList ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke getAvailableCardList, service is disconnected");
        }

        if (!isServiceAvailable(mContext))
            return null;

        return mCache.mAvailableCardList;
    }

    /**
     * Uses no cache: when unbound or after a failure the result is null.
     */
    public TelrinexCard getCard(int id) {

        if (mRemoteInterface.isConnected()) {
            try {
                TelrinexCard result = mRemoteInterface
                    .getInterface()
                    .getCard(mContext.getPackageName(), id);
                return result;
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke getCard ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke getCard, service is disconnected");
        }
        return null;
    }

    /**
     * -1 is the id used when replaying deferred and broadcast-triggered updates. Example:
     * updateCard(7) while unbound with the default flags 23 starts a bind and sets the pending
     * flag; once connected, updateCard(-1) is sent, not 7.
     */
    public void updateCard(int id) {

        if (mRemoteInterface.isConnected()) {
            try {
                mRemoteInterface
                    .getInterface()
                    .updateCard(mContext.getPackageName(), id);
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke updateCard ",
                    e, TAG);
            }
        }
        else {
            if((mConnectFlags & FLAG_UPDATE) != 0){
                connect("update");
                // Set after the bind request even when connect returns false, and then it stays
                // set until some later connection succeeds.
                mHasPendingUpdateRequest = true;
            }
            Log.e(TAG, "Failed to invoke updateCard, service is disconnected");
        }
    }

    /**
     * Registers with the process-wide LocalListener rather than with this manager, so delivery
     * does not depend on this manager staying alive.
     */
    public void listen(IListener listener) {
        LocalListener.getInstance().register(listener);
    }

    public void unlisten(IListener listener) {
        LocalListener.getInstance().unlisten(listener);
    }

    /**
     * Fire-and-forget: when unbound or after a failure nothing changes locally and no cache is
     * updated.
     */
    public void toggleCardFeature(boolean enable) {
        if (mRemoteInterface.isConnected()) {
            try {
                mRemoteInterface.getInterface()
                    .setCardFeatureSettingsState(mContext.getPackageName(), enable);
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke setCardFeatureSettingsState ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke setCardFeatureSettingsState, service is disconnected");
        }
    }

    /**
     * Does nothing and logs nothing while unbound; any exception from the call is logged and
     * swallowed.
     */
    public void toggleCardFeature(boolean enable, int[] ids) {
        if (mRemoteInterface.isConnected()) {
            try {
                mRemoteInterface.getInterface()
                    .setCardFeatureSettingsStateExt(mContext.getPackageName(), enable, ids);
            } catch (Exception e) {
                Log.e(TAG, "Failed to invoke setCardFeatureSettingsStateExt, service is disconnected");
            }
        }
    }

    /**
     * Prefers the service's config for card.cardId. A null remote answer, an exception, or no
     * binding all fall back to a config built from the card's own fields.
     */
    public LauncherConfig getCardConfig(TelrinexCard card) {
        if (card == null) return null;

        if (mRemoteInterface.isConnected()) {
            try {
                LauncherConfig result =
                    mRemoteInterface.getInterface()
                        .getCardConfig(mContext.getPackageName(),
                            card.cardId);
                if (result == null) {
                    return getCardConfigFromLocal(card);
                }
                return result;

            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke getCardConfig ",
                    e, TAG);
            }
        }
        return getCardConfigFromLocal(card);
    }

    public TelrinexCardProtocol getCardProtocol() {
        if (mRemoteInterface.isConnected()) {
            try {
                return mRemoteInterface
                    .getInterface()
                    .getCardProtocol(mContext.getPackageName());
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke getCardProtocol ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke getCardProtocol, service is disconnected");
        }
        // Uses no cache: when unbound or after a failure the result is null.
        return null;
    }

    /**
     * The overloads differ only in the ids and locales they pass, here null ids and an empty
     * LocaleList; every local fallback is a new empty list rather than null.
     */
    public List<TelrinexCardDescription> querySupportedCardDescription() {
        if (mRemoteInterface.isConnected()) {
            try {
                return mRemoteInterface
                    .getInterface()
                    .querySupportedCardDescription(mContext.getPackageName(),
                        null, LocaleList.getEmptyLocaleList());
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardDescription ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }

        return new ArrayList<TelrinexCardDescription>();
    }

    public List<TelrinexCardDescription> querySupportedCardDescription(Locale locale) {
        if (mRemoteInterface.isConnected()) {
            try {
                return mRemoteInterface
                    .getInterface()
                    .querySupportedCardDescription(mContext.getPackageName(), null, new LocaleList(locale));
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardDescription ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }
        return new ArrayList<TelrinexCardDescription>();
    }

    public List<TelrinexCardDescription> querySupportedCardDescription(int[] ids) {
        if (mRemoteInterface.isConnected()) {
            try {
                return mRemoteInterface
                    .getInterface()
                    .querySupportedCardDescription(mContext.getPackageName(),
                                                    ids,
                                                    LocaleList.getEmptyLocaleList());
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardDescription ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }

        return new ArrayList<TelrinexCardDescription>();
    }

    public List<TelrinexCardDescription> querySupportedCardDescription(int[] ids,
        LocaleList locales) {
        if (mRemoteInterface.isConnected()) {
            try {
                return mRemoteInterface
                    .getInterface()
                    .querySupportedCardDescription(mContext.getPackageName(), ids, locales);
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardDescription ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }
        return new ArrayList<TelrinexCardDescription>();
    }

    public List<TelrinexCardDescription> querySupportedCardDescription(int[] ids,
        Locale locale) {
        if (mRemoteInterface.isConnected()) {
            try {
                return mRemoteInterface
                    .getInterface()
                    .querySupportedCardDescription(mContext.getPackageName(),
                        ids,
                        new LocaleList(locale));
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardDescription ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }

        return new ArrayList<TelrinexCardDescription>();
    }

    /**
     * Caches a successful answer; when unbound or after a failure it returns the last cached
     * array, which is null before the first success.
     */
    public int[] querySupportedCardIds() {
        if (mRemoteInterface.isConnected()) {
            try {
                mCache.mSupportedCardIds = mRemoteInterface
                    .getInterface()
                    .querySupportedCardIds(mContext.getPackageName());
                return mCache.mSupportedCardIds;
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardIds ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardIds, service is disconnected");
        }

        return mCache.mSupportedCardIds;
    }

    /**
     * Not cached, unlike the no-argument overload. A call with no arguments resolves to that
     * overload, because Java prefers a non-varargs match, so this method receives null ids only
     * when null is passed explicitly.
     */
    public List<String> querySupportedCardRequirePermissionList(int... ids) {
        if (mRemoteInterface.isConnected()) {
            try {
                List<String> result =
                    mRemoteInterface
                        .getInterface()
                        .querySupportedCardRequirePermissionList(mContext.getPackageName(),
                                                                ids);
                return result;
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardRequirePermissionList ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }

        return new ArrayList<String>();
    }

    public List<String> querySupportedCardRequirePermissionList() {
        if (mRemoteInterface.isConnected()) {
            try {
                // A successful call replaces the cache even with null, so a null remote answer and
                // a never-filled cache both end in the new empty list below.
                mCache.mSupportedCardRequirePermissionList = mRemoteInterface
                    .getInterface()
                    .querySupportedCardRequirePermissionList(mContext.getPackageName(), null);
            } catch (Exception e) {
                CommonUtils.logWarnWithTag("Failed to invoke querySupportedCardRequirePermissionList ",
                    e, TAG);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }

        if (mCache.mSupportedCardRequirePermissionList != null) {
            return mCache.mSupportedCardRequirePermissionList;
        }

        return new ArrayList<String>();
    }

    @VisibleForTesting
    public void setRemoteInterface(IInterfaceProxy<ITelrinexCardInterface> remoteInterface) {
        mRemoteInterface = remoteInterface;
    }

    /**
     * Built only from the card's config id, slot and two priorities; a null card gives null.
     */
    private LauncherConfig getCardConfigFromLocal(TelrinexCard card) {
        if (card == null) return null;

        return new LauncherConfig(card.getConfigId(),
                                    card.getConfigSlot(),
                                    card.getConfigDefPriority(),
                                    card.getConfigMajorPriority());
    }
}
