/*
 * Reads the device advertising ID by binding to the advertising identifier service in the Google
 * Play services package and talking to it over raw Binder transactions. fetchAdvertisingIdInfo
 * first checks that the Play Store package exists, then binds with an AdvertisingConnection and
 * blocks until that connection hands over the service binder. It wraps the binder in an
 * AdvertisingInterface to make two calls, and unbinds afterwards whenever binding succeeded.
 * Callers must be off the main thread because the wait can last up to ten seconds.
 */
package app.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {
    public static AdvertisingIdInfo fetchAdvertisingIdInfo(Context context) throws Exception {
        // The binder wait below can block for up to ten seconds, so calls from the main thread are
        // refused up front.
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Cannot be called from the main thread");
        try {
            // Fails when the Play Store is not installed
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            // A missing package surfaces here as the package manager's not-found exception, which
            // stops the call before any binding is attempted.
            throw e;
        }
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.STARS");
        intent.setPackage("com.google.android.gms");
        // When binding is refused, control skips to the IOException at the end.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = connection.awaitBinder();
                // A null binder means no connection arrived within the timeout; the method then
                // unbinds and throws IOException.
                if (binder != null) {
                    AdvertisingInterface anInterface = new AdvertisingInterface(binder);
                    return new AdvertisingIdInfo(anInterface.getAdvertisingId(), anInterface.isLimitAdTrackingEnabled(true));
                }
            } catch (Exception e) {
                throw e;
            } finally {
                // Runs on success, timeout and failure alike, so the binding is not left open once
                // bindService returned true.
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }
    
    public static final class AdvertisingConnection implements ServiceConnection {
        public boolean connected = false;
        /**
         * Capacity one: the callback thread puts the binder here and awaitBinder takes it, handing
         * it between threads.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException ignore) {}
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {}
        
        public IBinder awaitBinder() throws InterruptedException {
            // Each connection is single-use; a second wait throws.
            if (connected) throw new IllegalStateException();
            connected = true;
            return binderQueue.poll(10, TimeUnit.SECONDS);
        }
    }
    
    public static final class AdvertisingInterface implements IInterface {
        public IBinder binder;
        
        public AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }
        
        @Override
        public IBinder asBinder() {
            return binder;
        }
        
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                // The service checks this descriptor before handling the transaction.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the result is
                // read.
                reply.readException();
                id = reply.readString();
            } finally {
                // Parcels go back to the pool even if transact throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }
        
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Booleans travel as ints: true becomes 1, false becomes 0.
                data.writeInt(paramBoolean ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply counts as true.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }
    
    public static final class AdvertisingIdInfo {
        public final String advertisingId;
        
        public AdvertisingIdInfo(String pAdvertisingId, boolean paramBoolean) {
            advertisingId = pAdvertisingId;
        }
    }
}
