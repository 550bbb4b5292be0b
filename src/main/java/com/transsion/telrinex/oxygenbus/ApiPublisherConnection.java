/*
 * Registers this process with the subscribe bus as a publisher and keeps retrying on the main
 * thread until the bus reports a live publisher for it. registerSubscribeStub builds a "name#pid"
 * id and uses isAlreadyRegistered to ask whether a live publisher already exists. If none does, it
 * registers a new SubscribeBinder and checks again. retryCount, retryRunnable and mainHandler
 * carry the retry state between attempts on the single instance returned by getInstance.
 */
package com.transsion.telrinex.oxygenbus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.apiinvoke.ipc.IPublisherService;
import com.transsion.apiinvoke.ipc.SubscribeBinder;
import com.transsion.telrinex.oxygenbus.common.ThreadUtils;

import lib.remote.invoke.log.ApiLog;

public class ApiPublisherConnection {
    private static final String TAG = "ApiPublisherConnection";

    /**
     * The instance is created when Holder is first loaded, which is on the first getInstance call.
     */
    private static class Holder {
        private static volatile ApiPublisherConnection INSTANCE = new ApiPublisherConnection();
    }

    private ApiPublisherConnection() {
    }

    public static final ApiPublisherConnection getInstance() {
        return Holder.INSTANCE;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int retryCount;
    private Runnable retryRunnable;


    /**
     * Returns true only when the server returns a publisher whose binder is still alive; a null
     * reply or any exception yields false.
     */
    private static boolean isAlreadyRegistered(SubscribeBusServer subscribeServer,
                                               String subscribeId, String processName) {
        try {
            IPublisherService publisher = subscribeServer.getPublisher2(subscribeId, processName);
            if (publisher!=null&& publisher.asBinder().isBinderAlive()) {
                Log.i(TAG,"registerRemoteSubscribeStub publisher already registered "+subscribeId+" : "+processName);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void registerSubscribeStub(Context context, String processName) {
        // Failed attempts leave retryCount at 31, so the next call stops the chain: it removes any
        // pending retry, resets the count to 0 and returns without trying. At 5-second spacing
        // that call comes 155 seconds after the first.
        if (retryCount > 30) {
            if (retryRunnable != null) {
                mainHandler.removeCallbacks(retryRunnable);
            }
            retryCount = 0;
            ApiLog.warn(TAG, "registerRemoteSubscribeStub timeOut ");
            return;
        }
        boolean success = false;
        this.retryCount++;
        synchronized (this) {
            SubscribeBusServer subscribeServer = OxygenBusManager.getSubscribeServer(context);
            if (subscribeServer != null) {
                String curProcessName = ThreadUtils.getCurProcessName(context);
                if (!TextUtils.isEmpty(curProcessName)) {
                    // A null or empty processName falls back to the current process name, which
                    // must itself be non-empty.
                    String registerName = processName;
                    if (registerName == null || "".equals(registerName)) {
                        registerName = curProcessName;
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append(registerName).append("#").append(Process.myPid());
                    // For example, registerName "myproc" with pid 1234 gives the id "myproc#1234".
                    String subscribeId = builder.toString();

                    if (isAlreadyRegistered(subscribeServer, subscribeId, registerName)) {
                        success = true;
                    } else {
                        SubscribeBinder subscribeBinder = new SubscribeBinder();
                        try {
                            subscribeServer.registerSubscriber(subscribeId, registerName, subscribeBinder);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ignored) {
                            }

                            // Success is judged by querying the server again after a 20 ms pause,
                            // not by registerSubscriber returning; a RemoteException leaves
                            // success false.
                            success = isAlreadyRegistered(subscribeServer, subscribeId, registerName);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    ApiLog.warn(TAG, "registerRemoteSubscribeStub processName == NULL");
                }
            }
        }

        ApiLog.warn(TAG, new StringBuilder("registerRemoteSubscribeStub currentTimes ")
                .append(retryCount)
                .append(" success ")
                .append(success)
                .toString());
        // A null server or an empty current process name also leaves success false, so those cases
        // are retried too.
        if (success) {
            //注册成功
            if (retryRunnable != null) {
                mainHandler.removeCallbacks(retryRunnable);
            }
            this.retryCount = 0;
        } else {
            //注册失败，延迟几秒后重试
            if (retryRunnable == null) {
                // The runnable is built only once, so every later retry repeats the context and
                // processName of the call that created it.
                retryRunnable = () -> {
                    registerSubscribeStub(context, processName);
                };
            }
            // mainHandler uses the main looper, so each retry runs on the main thread 5000 ms
            // after a failure.
            mainHandler.postDelayed(retryRunnable, 5 * 1000);
        }

    }
}
