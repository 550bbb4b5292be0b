/*
 * Implements OxygenLoader over the binder that the core service returns for the "FlappySparrow"
 * feature, adapted to LoaderInterface. ListChangeListener objects are kept locally in
 * CallbackImpl, a single LoaderCallback binder that is registered with the remote loader and fans
 * each change out to all listeners. Without a feature binder, loader stays null, isConnected
 * reports false and no remote call is made.
 */
package app.telrinex.aidl;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import app.telrinex.TelrinexClient;
import app.telrinex.loader.TelrinexLoader;
import app.telrinex.loader.LoaderCallback;
import app.telrinex.loader.LoaderInterface;
import app.integration.telrinex.ai.contract.OxygenLoader;

import com.transsion.telrinex.util.TelrinexLog;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public class AidlTelrinexLoader implements OxygenLoader {
    private final Context context;
    private final LoaderInterface loader;
    private final CallbackImpl callback;

    //Constructor && method

    /**
     * 初始化加载器
     *
     * @param context 上下文对象
     */
    public AidlTelrinexLoader(Context context) {
        LoaderInterface remoteLoader;
        try {
            // Passes the application context because TelrinexClient rejects other contexts outside
            // the "android" package; a null feature binder makes asInterface return null.
            IBinder b = new TelrinexClient(context.getApplicationContext()).getFeature("FlappySparrow");
            remoteLoader = LoaderInterface.Stub.asInterface(b);
        } catch (IllegalStateException | NullPointerException e) {
            TelrinexLog.error("AidlTelrinexLoader", "this device don't support telrinex loader " + e);
            remoteLoader = null;
        }

        loader = remoteLoader;//get telrinex loader interface

        // One callback object serves all listeners, so the remote side receives the same binder on
        // every register and unregister call.
        callback = new CallbackImpl();//new a callback stub
        this.context = context.getApplicationContext();

        new AidlGameService(loader, this.context);
    }

    @Override
    public boolean registerListener(TelrinexLoader.ListChangeListener listener) {
        boolean ret = false;
        // addListener returns false when the listener is already present, since the set ignores
        // duplicates.
        boolean existedListener = callback.addListener(listener);

        // Calls the remote loader when the callback is not yet registered or the listener is new.
        // A repeat listener on an already registered callback returns true without any remote
        // call.
        if (!callback.registered || existedListener) {
            if (loader != null) {
                try {
                    // registered becomes true only on a true reply, so a false or thrown call lets
                    // the next registerListener try again.
                    ret = loader.registerLoaderCallback(context.getPackageName(), callback);
                    if (ret) {
                        callback.registered = true;
                    }
                } catch (RemoteException e) {
                    TelrinexLog.error("AidlTelrinexLoader", "Failed to registerLoaderCallback " + e);
                }
            }
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean unregisterListener(TelrinexLoader.ListChangeListener listener) {
        boolean ret = false;
        // removeListener returns false when the listener was not in the set.
        boolean exitListener = callback.removeListener(listener);

        if (!callback.hasListeners() || !exitListener) {
            ret = true;
        } else {
            if (loader != null) {
                try {
                    ret = loader.unregisterLoaderCallback(context.getPackageName(), callback);
                    if (ret) {
                        callback.registered = false;
                    }
                } catch (RemoteException e) {
                    TelrinexLog.error("AidlTelrinexLoader", "Failed to unregisterLoaderCallback " + e);
                }
            }
        }

        return ret;
    }

    @Override
    public String getSortedInstalledApplications() {
        String result = null;
        if (loader != null) {
            try {
                result = loader.getSortedInstalledApplications(context.getPackageName());
            } catch (RemoteException e) {
                TelrinexLog.error("AidlTelrinexLoader", "Failed to getSortedInstalledApplications " + e);
            }
        }
        return result;
    }

    @Override
    public boolean isConnected() {
        return loader != null;
    }

    class CallbackImpl extends LoaderCallback.Stub {
        /**
         * Set after a successful remote register and cleared after a successful unregister;
         * registerListener reads it to decide whether a remote call is needed.
         */
        private boolean registered = false;

        /**
         * A copy-on-write set lets onSortedApplicationsChanged iterate while other threads add or
         * remove listeners, without ConcurrentModificationException.
         */
        private Collection<TelrinexLoader.ListChangeListener> listeners = new CopyOnWriteArraySet<>();

        /**
         * 填充已安装应用列表结果变更回调
         *
         * @param clientPkg 填充应用列表
         * @param timestamp 时间戳
         */
        @Override
        public void onSortedApplicationsChanged(String clientPkg, long timestamp) throws RemoteException {
            TelrinexLog.debug("AidlTelrinexLoader", "onSortedApplicationsChanged " + timestamp);
            for (TelrinexLoader.ListChangeListener cb : listeners) {
                cb.onSortedApplicationsChanged(clientPkg, timestamp);
            }
        }

        public boolean hasListeners() {
            return listeners.isEmpty();
        }

        public boolean addListener(TelrinexLoader.ListChangeListener listener) {
            return listeners.add(listener);
        }

        public boolean removeListener(TelrinexLoader.ListChangeListener listener) {
            return listeners.remove(listener);
        }
    }
}
