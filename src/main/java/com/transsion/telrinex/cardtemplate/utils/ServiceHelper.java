/*
 * Binds to a service in the assistant package by explicit package and action, then talks to it
 * through Messenger objects. Card actions go out through the service's Messenger, and messages
 * from the service arrive on a background HandlerThread through this class's own Messenger.
 * bindService must be called and the connection established before sendCardAction delivers
 * anything; until then each message is logged and dropped. The bound flag and the service
 * Messenger are shared between the connection callbacks and the handler thread, and either side
 * can clear them.
 */
package com.transsion.telrinex.cardtemplate.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

public class ServiceHelper {
    public static final String MESSAGE_KEY_RECORD_ID = "record_id";

    interface ServiceConnectionCallback {
        void onServiceConnected();
    }

    private static final String TAG = "ServiceHelper";
    private ServiceConnectionCallback mCallback;

    /**
     * MSG_DISCONNECT_SERVICE arriving from the service makes IncomingHandler drop the service
     * reference and unbind.
     */
    public static final int MSG_CONTENT_CLICK = 0x1000;
    public static final int MSG_DISCONNECT_SERVICE = 0x1001;

    private boolean mServiceIsBound;
    private Messenger mActionService = null;
    private final Context mContext;

    /**
     * Process-wide instance created by getInstance; it keeps the Context passed on the first call,
     * so later calls with another Context still get the first one.
     */
    @SuppressLint("StaticFieldLeak")
    private static ServiceHelper sInstance;

    private IncomingHandler mIncomingHandler;
    private final Messenger mMessenger;

    private static final String ASSISTANT_PACKAGE_NAME = "com.transsion.telrinex.assistant";
    private static final String ASSISTANT_LOCAL_CARD_SERVICE_ACTION = "transsion.telrinex.assistant.LOCAL_CARD_SERVICE";

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected");
            // Set before the callback runs, so the callback already sees isServiceBound() as true
            // and can send actions.
            mServiceIsBound = true;
            mActionService = new Messenger(iBinder);
            if (mCallback != null) {
                mCallback.onServiceConnected();
            }
            // This first message carries replyTo so the service knows where to send messages back,
            // such as MSG_DISCONNECT_SERVICE; its what is 0.
            try {
                Message connectMessage = Message.obtain();
                connectMessage.replyTo = mMessenger;
                mActionService.send(connectMessage);
            } catch (RemoteException e) {
                Log.d(TAG, "Receive Service Reply Fail: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected");
            // Android calls this when the service's process is lost; the binding stays registered,
            // so onServiceConnected can run again later.
            mServiceIsBound = false;
            mActionService = null;
        }
    };

    /**
     * Creates the instance once, checking again inside the lock so two racing first calls do not
     * both construct it.
     */
    public static ServiceHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ServiceHelper.class) {
                if (sInstance == null) {
                    sInstance = new ServiceHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Public, so callers can also create separate instances besides the shared one; each one
     * starts its own HandlerThread.
     */
    public ServiceHelper(Context context) {
        mContext = context;
        // The handler must exist before the Messenger wraps it, so these two steps cannot be
        // swapped.
        initIncomingHandler();
        mMessenger = new Messenger(mIncomingHandler);
    }

    private void initIncomingHandler() {
        // Background-priority thread whose Looper runs IncomingHandler, so messages from the
        // service are handled off the calling thread.
        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mIncomingHandler = new IncomingHandler(handlerThread.getLooper());
    }

    /**
     * Returns Context.bindService's result, which only says whether the bind request was accepted;
     * the connection itself arrives later through mServiceConnection. Each call replaces the
     * stored callback.
     */
    public boolean bindService(ServiceConnectionCallback callback) {
        mCallback = callback;
        Intent intent = new Intent();
        intent.setPackage(ASSISTANT_PACKAGE_NAME);
        intent.setAction(ASSISTANT_LOCAL_CARD_SERVICE_ACTION);
        return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isServiceBound() {
        return mServiceIsBound;
    }

    public void sendCardAction(int what, Bundle data) {
        // arg1 and arg2 are 0 and the Bundle carries the payload; replyTo is not set on these
        // messages.
        Message msg = Message.obtain(null, what, 0, 0);
        msg.setData(data);
        // Copied to a local so that a concurrent disconnect clearing the field between the null
        // check and the send cannot cause a NullPointerException.
        Messenger actionService = mActionService;
        if (actionService == null) {
            Log.d(TAG, "Send Message Failed: service null");
        } else {
            try {
                actionService.send(msg);
            } catch (RemoteException e) {
                Log.d(TAG, "Send Message Failed: " + e.getMessage());
            }
        }
    }

    private class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler thread: clears the shared state and unbinds, so isServiceBound
            // turns false and later sendCardAction calls are dropped until bindService is called
            // again.
            if (msg.what == MSG_DISCONNECT_SERVICE) {
                mServiceIsBound = false;
                mActionService = null;
                mContext.unbindService(mServiceConnection);
                Log.d(TAG, "Service disconnected by server side");
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
