/*
 * Keeps one manager per process around the TelrinexLiving feature binder. bindService obtains the
 * binder through TelrinexClient and uses the in-process ITelrinexLiving when queryLocalInterface
 * finds one, a proxy otherwise. It then links a death recipient that sets the static serviceDead
 * flag. isConnected reads that flag, so the next public call rebinds.
 */
package com.transsion.telrinex.living;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Objects;

import app.telrinex.TelrinexClient;
import com.transsion.telrinex.util.TelrinexLog;

/**
 * Singleton over the TelrinexLiving feature binder. Each call first rebinds if the binder is dead,
 * and reports failure as null or false instead of throwing.
 */
public class TelrinexLivingManager {

    /**
     * Volatile so that other threads reading instance see the manager once it is assigned.
     */
    private static volatile TelrinexLivingManager instance = null;

    private final Context context;

    private final ServiceDeathRecipient deathRecipient = new ServiceDeathRecipient();

    /**
     * Static because the static nested ServiceDeathRecipient can reach only static state. It stays
     * true after a binder death until the next bindService call resets it.
     */
    private static boolean serviceDead = false;

    /**
     * Null when no feature binder was obtained; getInstance then builds a fresh manager on its
     * next call.
     */
    private ITelrinexLiving service;


    private TelrinexLivingManager(Context context) {
        this.context = context;
        bindService();
    }

    private void linkDeathRecipient(ITelrinexLiving service) {
        if (service != null) {
            try {
                // linkToDeath throws RemoteException when the binder is already dead. That is only
                // logged here, but isConnected still detects the dead binder through
                // isBinderAlive.
                service.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                TelrinexLog.logError("TelrinexLiving", "add death recipient failed,  " + e);
            }
        }
    }

    private static class ServiceDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            TelrinexLog.logError("TelrinexLiving", "Telrinex is died");
            serviceDead = true;
            if (instance != null) {
                Objects.requireNonNull(instance);
            }
        }
    }



    /**
     * Callers check isConnected again afterwards, because the rebind can leave a null or dead
     * binder.
     */
    private void reconnectIfDead() {
        if (!isConnected()) {
            TelrinexLog.logError("TelrinexLiving", "binder is dead, reset living");
            bindService();
        }
    }

    public static TelrinexLivingManager getInstance(Context context) {
        // A manager whose bind produced no service is replaced, so later calls retry the bind.
        // Otherwise the context from the first successful call is kept.
        if (instance == null || instance.service == null) {
            instance = new TelrinexLivingManager(context);
        }
        return instance;
    }



    /**
     * 获取今日应用使用时长
     *
     *
     * @return 今日使用时长
     */
    public List<AppUsageInfo> getTodayAppUsage() {
        reconnectIfDead();
        if (!isConnected()) {
            serviceDead = true;
            return null;
        }
        try {
            // Sends the stored context's op package name, whereas the step and callback methods
            // send the package name of the context passed to them.
            return service.getTodayAppUsage(context.getOpPackageName());
        } catch (RemoteException e) {
            TelrinexLog.logError("TelrinexLiving", "Failed to invoke getTodayAppUsage " + e);
            return null;
        }
    }

    /**
     * 获取设定的步数目标
     * @return 步数目标
     */
    public String getGoalStep(){
        reconnectIfDead();
        if(!isConnected()){
            serviceDead = true;
            return null;
        }
        try {
            return service.getGoalStep();
        } catch (RemoteException e){
            TelrinexLog.logError("TelrinexLiving", "getGoalStep,err:"+ e.toString());
        }

        return null;
    }

    public StepCountInfo getTodayStepCount(Context context) {
        reconnectIfDead();
        if (!isConnected()) {
            serviceDead = true;
            return null;
        }
        try {
            return service.getTodayStepCount(context.getPackageName());
        } catch (RemoteException e) {
            TelrinexLog.logError("TelrinexLiving", "getTodayStepCount,err:" + e.toString());
        }

        return null;
    }


    public String hasPermission() {
        reconnectIfDead();
        if (!isConnected()) {
            serviceDead = true;
            return null;
        }
        try {
            return service.hasPermission();
        } catch (RemoteException e) {
            TelrinexLog.logException("TelrinexLiving", "hasPermission,err: " , e);
        }

        return null;

    }

    /**
     * Requires three things: a binder exists, no death has been reported since the last bind, and
     * the binder still answers isBinderAlive.
     */
    public boolean isConnected() {
        return service != null && !serviceDead && service.asBinder().isBinderAlive();
    }


    /**
     * 注册步数变化回调
     * @param callback 回调
     * @return 是否注册成功
     */
    public boolean registerCallback(Context context, StepChangeCallback callback) {
        reconnectIfDead();
        if (!isConnected()) {
            serviceDead = true;
            return false;
        }
        try {
            // The callback must be a StepChangeCallbackStub for the proxy to send it; true means
            // the transaction completed without RemoteException.
            service.registerCallback(
                context.getPackageName(),
                callback
            );
            return true;
        } catch (RemoteException e) {
            TelrinexLog.logError("TelrinexLiving",
                "registerTelrinexCallback,err:"+ e.toString());
        }

        return false;
    }


    /**
     * 获取KolunLiving服务并监听其死亡
     */
    public void bindService() {
        try {
            // getFeature may return null. service then becomes null and no death link is made.
            IBinder binder = new TelrinexClient(context).getFeature("TelrinexLiving");
            ITelrinexLiving service = null;
            if (binder != null) {
                // A same-process service returns itself here and is called directly; otherwise
                // every call goes through the proxy's transact.
                IInterface iInterface = binder.queryLocalInterface("com.transsion.telrinex.living.ITelrinexLiving");
                if (iInterface != null && iInterface instanceof ITelrinexLiving) {
                    service = (ITelrinexLiving) iInterface;
                } else {
                    service = new ITelrinexLiving.TelrinexLivingStub.TelrinexLivingProxy(binder);
                }
            }
            this.service = service;
            // Cleared even when the binder is null; isConnected still reports false then because
            // service is null.
            serviceDead = false;
            linkDeathRecipient(service);
        } catch (IllegalStateException | NullPointerException e) {
            TelrinexLog.logError("TelrinexLiving", "this device don't support telrinex living " + e);
        }
    }

    /**
     * 注销步数变化回调
     * @return 是否移除成功
     */
    public boolean unregisterCallback(Context context){
        reconnectIfDead();
        if (!isConnected()) {
            serviceDead = true;
            return false;
        }
        try {
            service.unregisterCallback(context.getPackageName());
            return true;
        } catch (RemoteException e) {
            TelrinexLog.logError("TelrinexLiving",
                "unregisterTelrinexCallback,err:"+ e.toString());
        }

        return false;
    }


}
