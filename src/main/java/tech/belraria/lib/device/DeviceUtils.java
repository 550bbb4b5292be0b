/*
 * Gathers device data: reflective system-property reads, SHA-256 hex digests, a cloud sync-state
 * query and a device identifier. getDeviceInfo asks a device-info content provider first and
 * otherwise calls getAdvertisingId. That method binds the Play services advertising ID service,
 * receives its binder through AdServiceConnection and reads the id with AdvertisingIdProxy's raw
 * Binder transaction. That path blocks, so it has to run off the main thread.
 */
package tech.belraria.lib.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;

public class DeviceUtils {
    /**
     * reads a system property through android.os.SystemProperties
     *
     * @return the property value, null on failure
     */
    public static String getSystemProperty(String property) {
        String ret = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by name and its static
            // get(String) is invoked with a null receiver; any lookup or invocation error lands in
            // the catch and leaves ret null.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method m = clz.getMethod("get", String.class);
            ret = (String) m.invoke(null, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * SHA-256 digest of the UTF-8 bytes as a lowercase hex string
     */
    public static String sha256(final String strSrc) {
        // TextUtils.isEmpty is true for null as well as "", so both get an empty string back
        // instead of a digest.
        if (TextUtils.isEmpty(strSrc)) {
            return "";
        }
        String encName = "SHA-256";
        String strDes = "";
        try {
            MessageDigest md = MessageDigest.getInstance(encName);
            md.update(strSrc.getBytes("UTF-8"));
            // A SHA-256 digest is 32 bytes, so a successful call yields 64 hex characters; either
            // caught exception leaves strDes as "".
            strDes = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strDes;
    }

    /**
     * byte array to hex String
     */
    private static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255: byte -1 gives "ff" here,
            // whereas toHexString(-1) alone would give "ffffffff".
            String s = Integer.toHexString(buffer[i] & 0xFF);
            // 0 + s concatenates to a string, padding one-digit values so every byte takes two
            // characters: 0x0A gives "a", written as "0a".
            sb.append(s.length() == 1 ? 0 + s : s);
        }

        return sb.toString();
    }

    /**
     * query the cloud sync state
     *
     * @return the sync state information, null for get exception
     */
    public static Cursor queryCloudSyncState(Context context) {
        String url = "content://tech.belraria.cloud.CloudSyncStateProvider/syncState";
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(url);
        try {
            // The caller owns the returned cursor and has to close it; an exception from the
            // provider is logged and turns into null.
            return contentResolver.query(uri, null, null, null, null);
        } catch (Exception ex) {
            Log.i("CloudManager", CommonUtils.newBuilderWithString("get state fail, cause").append(ex.getMessage()).toString());
        }
        return null;
    }

    @SuppressLint("all")
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        String url = "content://com.hoffnung.DeviceInfoProvider";
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(url);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            // Only the first row is read, and its cpuid column becomes cpuId; a null or empty
            // cursor sends the method to the advertising id instead.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String cpuId = cursor.getString(cursor.getColumnIndex("cpuid"));
                String clientId = cursor.getString(cursor.getColumnIndex("clientid"));
                deviceInfo.cpuId = cpuId;
            } else {
                // getAdvertisingId throws on the main thread or when the store package is missing;
                // both end in the catch below, leaving cpuId at its empty default.
                deviceInfo.cpuId = getAdvertisingId(context);
            }
        } catch (Exception ex) {
            Log.i("CloudManager", "get state fail, cause" + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return deviceInfo;
    }

    /**
     * Returns the advertising id, or "" if bindService refuses the request; it waits up to one
     * minute for the connection and passes NameNotFoundException, RemoteException and
     * InterruptedException on to the caller.
     */
    public static String getAdvertisingId(Context context) throws Exception {
        // Service connection callbacks arrive on the main thread, so blocking it in takeBinder
        // would keep the binder from ever being delivered; the call is refused there instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new UnsupportedOperationException("Cannot call in the main thread, You must call in the other thread");
        } else {
            // getPackageInfo throws NameNotFoundException when the store package is not installed,
            // ending the method before any bind.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            final DeviceUtils.AdServiceConnection adServiceConnection = new DeviceUtils.AdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            String retId = "";

            // 绑定服务
            if (context.bindService(intent, adServiceConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    DeviceUtils.AdvertisingIdProxy adProxy = new DeviceUtils.AdvertisingIdProxy(adServiceConnection.takeBinder());
                    retId = adProxy.getId();
                } finally {
                    // 最后解绑服务
                    context.unbindService(adServiceConnection);
                }
            }

            return retId;
        }
    }

    /**
     * proxy for the advertising id service binder
     */
    private static final class AdvertisingIdProxy implements IInterface {
        private IBinder binder;

        public AdvertisingIdProxy(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Performs the remote call by hand. The interface token lets the service check the
         * descriptor, and transaction 1 is sent synchronously with flags 0. readException rethrows
         * any error the service wrote, and only then is the id string read.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }
    }

    private static final class AdServiceConnection implements ServiceConnection {
        /**
         * Capacity one: the single binder from onServiceConnected waits here until takeBinder
         * polls it on the calling thread.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);
        /**
         * Set on the first takeBinder call, so each connection hands out its binder once; a second
         * call throws IllegalStateException.
         */
        boolean bound = false;

        public AdServiceConnection() {
        }

        public IBinder takeBinder() throws InterruptedException {
            if (bound) {
                throw new IllegalStateException();
            } else {
                bound = true;
                // Waits at most one minute; poll returns null if no binder has arrived by then.
                return binderQueue.poll(1L, TimeUnit.MINUTES);
            }
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                binderQueue.put(iBinder);
            } catch (InterruptedException e) {
                Log.e("palm_id", "InterruptedException", e);
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
        }
    }
}
