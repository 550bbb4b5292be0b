/*
 * Fronts the service registered as appm_service. The constructor looks up its binder and stores
 * the resulting ITranAppmManager in mService. Each adapter method then wraps its work in a
 * runnable or lambda and hands it to TranTimeOutOrExceptionExecute.timeOutAndExceptionRun, tagged
 * with the service name. Every internal method checks mService for null first, so calls become
 * no-ops when no service was obtained, and getPolicyVersion then returns a fixed fallback string.
 */
package com.transsion.hubsdk.core.appm;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.VisibleForTesting;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.api.appm.ITranAppmCallbackWrapper;
import com.transsion.hubsdk.appm.ITranAppmManager;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.interfaces.appm.ITranAppmServiceManagerAdapter;

public class TranThubAppmServiceManager implements ITranAppmServiceManagerAdapter {
    private static final String TAG = TranThubAppmServiceManager.class.getSimpleName();
    private static final String SERVICE = "appm_service";
    /**
     * Set once by the constructor's lookup or replaced through setService; read by every internal
     * call, which skips its work while it is null.
     */
    private ITranAppmManager mService;

    /**
     * Binding happens eagerly here, so every later call depends on the lookup done at
     * construction; there is no retry if it yields nothing.
     */
    public TranThubAppmServiceManager() {
        new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(new ServiceBindRunnable(this), SERVICE);
    }

    public Object bindServiceSafely() {
        try {
            return bindService();
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only tells the compiler the method ends
            // here. The original throwable, checked or not, propagates unchanged.
            throw sneakyThrow(t);
        }
    }

    private Object bindService() throws RemoteException {
        // Asks TranServiceManager for the binder under SERVICE and converts it with the AIDL
        // Stub.asInterface into the proxy used by all later calls.
        IBinder binder = TranServiceManager.getServiceIBinder(SERVICE);
        mService = ITranAppmManager.Stub.asInterface(binder);
        return null;
    }

    /**
     * Lets tests inject a stub service, replacing whatever the constructor bound.
     */
    @VisibleForTesting
    protected void setService(ITranAppmManager service) {
        mService = service;
    }

    @Override
    public void registerAppmCallback(ITranAppmCallbackWrapper callback) {
        new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(new RegisterCallbackRunnable(this, callback), SERVICE);
    }

    /**
     * Registration is delegated to the static helper on TranThubAppmCallbackWrapper together with
     * the current service.
     */
    public Object registerCallbackInternal(ITranAppmCallbackWrapper callback) {
        if (mService != null) {
            TranThubAppmCallbackWrapper.registerAppmCallback(mService, callback);
        }
        return null;
    }

    @Override
    public String getPolicyVersion(String type) {
        // The executor's result is cast to String, which holds because fetchPolicyVersion returns
        // either the service's String or the fallback literal.
        return (String) new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(() -> fetchPolicyVersion(type), SERVICE);
    }

    private Object fetchPolicyVersion(String type) throws RemoteException {
        // With no service this returns the fixed fallback string instead of null, so callers
        // always get a non-null value from this path.
        return mService != null ? mService.getPolicyVersion(type) : "unkown";
    }

    @Override
    public void sendEvent(String eventType, String jsonData) {
        new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(new SendEventRunnable(this, eventType, jsonData), SERVICE);
    }

    /**
     * Same wrap-and-rethrow pattern as bindServiceSafely, so a RemoteException from sendEvent
     * leaves undeclared.
     */
    public Object sendEventSafely(String eventType, String jsonData) {
        try {
            return sendEventInternal(eventType, jsonData);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private Object sendEventInternal(String eventType, String jsonData) throws RemoteException {
        if (mService != null) {
            mService.sendEvent(eventType, jsonData);
        }
        return null;
    }

    @Override
    public void notifyClient(String processName, String jsonData) {
        new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(
                        new NotifyClientRunnable(this, processName, jsonData), SERVICE);
    }

    /**
     * Same wrap-and-rethrow pattern, here for notifyClient.
     */
    public Object notifyClientSafely(String processName, String jsonData) {
        try {
            return notifyClientInternal(processName, jsonData);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private Object notifyClientInternal(String processName, String jsonData)
            throws RemoteException {
        if (mService != null) {
            mService.notifyClient(processName, jsonData);
        }
        return null;
    }

    @Override
    public void unregisterAppmCallback(ITranAppmCallbackWrapper callback) {
        new TranTimeOutOrExceptionExecute<>()
                .timeOutAndExceptionRun(new UnregisterCallbackRunnable(this, callback), SERVICE);
    }

    /**
     * Mirror of registerCallbackInternal, using the wrapper's static unregister helper; skipped
     * when no service is held.
     */
    public Object unregisterCallbackInternal(ITranAppmCallbackWrapper callback) {
        if (mService != null) {
            TranThubAppmCallbackWrapper.unregisterAppmCallback(mService, callback);
        }
        return null;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
