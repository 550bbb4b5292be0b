/*
 * Looks up the binder registered under "telrinex", wraps it as a TelrinexCore, and asks it for a
 * feature binder on behalf of the context's package. The core is resolved on the first getFeature
 * call and cached in a field. A lookup that returns null leaves the field null, so the next call
 * tries again.
 */
package app.telrinex;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.transsion.telrinex.util.TelrinexLog;
import com.transsion.telrinex.util.ServiceLookup;

/**
 * Client for the "telrinex" system service. The context must be an Application, or one whose package
 * is "android".
 */
public class TelrinexClient {
    private final Context context;
    private TelrinexCore core;

    public TelrinexClient(Context context) {
        this.context = context;

        if (context == null) {
            throw new IllegalArgumentException("context is NonNull");
        }

        // Accepts a context from the "android" package or an Application instance; any other
        // context, such as an Activity from another package, is rejected.
        if (!("android".equals(context.getPackageName()) || context instanceof Application)) {
            throw new IllegalArgumentException("context is not application context");
        }
    }

    protected TelrinexCore getCore() {
        if (core == null) {
            final IBinder ibinder = ServiceLookup.getService("telrinex");
            if (ibinder == null) {
                return null;
            }
            IInterface iInterface = ibinder.queryLocalInterface("com.transsion.telrinex.ITelrinexCore");
            // Uses the object directly when the service lives in this process; otherwise calls go
            // through the Proxy, which marshals them over the binder.
            if (iInterface != null && (iInterface instanceof TelrinexCore)) core = (TelrinexCore) iInterface;
            else core = new TelrinexCore.Stub.Proxy(ibinder);
        }
        return core;
    }

    public IBinder getFeature(String feature) {
        try {
            // When getCore returns null, this dereference throws NullPointerException, which is
            // caught below, so a missing service yields null instead of an exception.
            return getCore().getFeature(context.getPackageName(), feature);
        } catch (RemoteException | NullPointerException e) {
            TelrinexLog.error("Telrinex", "service is not ready or feature not supported " + e);
        }
        return null;
    }
}
