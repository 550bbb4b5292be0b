/*
 * The client side of a binder interface for today's app usage, today's step count, the step goal,
 * a permission query and step-change callback registration. Each proxy method writes the interface
 * token and its arguments into a pooled Parcel and sends them with a fixed transaction code. It
 * then rethrows any exception the service recorded and reads the result from the reply. A nullable
 * Parcelable result arrives behind an int marker.
 */
package com.transsion.telrinex.living;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITelrinexLiving extends IInterface {
    /**
     * 查询今日应用使用时长
     * @return 查询到的今日时长
     */
    List<AppUsageInfo> getTodayAppUsage(String pkgName) throws RemoteException;

    String hasPermission() throws RemoteException;

    StepCountInfo getTodayStepCount(String pkgName) throws RemoteException;

    boolean registerCallback(String pkgName, StepChangeCallback callback) throws RemoteException;

    String getGoalStep() throws RemoteException;

    void unregisterCallback(String pkgName) throws RemoteException;

    /**
     * Holds the descriptor, the transaction codes and the proxy that uses them. These codes must
     * match the ones the remote service dispatches on, or calls reach the wrong handler.
     */
    abstract class TelrinexLivingStub extends Binder implements ITelrinexLiving {
        /**
         * Zero is a normal two-way call, so transact blocks until the reply parcel is filled.
         */
        public static final int DEFAULT_FLAGS = 0;
        /**
         * Written as the interface token at the head of every request, so the service can check
         * that the caller speaks this interface.
         */
        private static final String TELRINEX_LIVING_DESC =
            "com.transsion.telrinex.living.ITelrinexLiving";
        private static final int TRANSACTION_hasPermission = 0x0f;
        private static final int TRANSACTION_getAppUsage = 0x01;

        private static final int TRANSACTION_getStepCount = 0x16;
        private static final int TRANSACTION_registerCallback = 0x12;
        private static final int TRANSACTION_getGoalStep = 0x10;
        private static final int TRANSACTION_unregisterCallback = 0x13;

        /**
         * The manager falls back to this when queryLocalInterface does not yield an in-process
         * ITelrinexLiving. It wraps the raw IBinder and turns each interface call into one
         * transact.
         */
        static class TelrinexLivingProxy implements ITelrinexLiving {
            private IBinder remote;

            TelrinexLivingProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public List<AppUsageInfo> getTodayAppUsage(String pkgName) throws RemoteException {
                // Parcels come from a pool and must each be recycled once; the finally block does
                // this even when readException or a read throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TELRINEX_LIVING_DESC);
                    // pkgName is the only argument. The reply is read as a typed list through
                    // AppUsageInfo.CREATOR, which yields null if the service wrote a null list.
                    data.writeString(pkgName);
                    if (!remote.transact(TRANSACTION_getAppUsage,
                        data, reply, DEFAULT_FLAGS)) {
                        // 未处理的调用不做额外处理
                    }
                    /* 读取并抛出远端异常 */
                    reply.readException();
                    // 读取结果并返回
                    return reply.createTypedArrayList(AppUsageInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public StepCountInfo getTodayStepCount(String pkgName) throws RemoteException {
                // The leading int of the reply acts as a marker: zero makes the method return
                // null, and any other value means the StepCountInfo fields follow.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TELRINEX_LIVING_DESC);
                    data.writeString(pkgName);
                    if (!remote.transact(TRANSACTION_getStepCount,
                        data, reply, DEFAULT_FLAGS)) {
                        // 未处理的调用不做额外处理
                    }
                    /* 读取并抛出远端异常 */
                    reply.readException();
                    // 读取结果并返回
                    return reply.readInt() != 0 ? StepCountInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String hasPermission() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TELRINEX_LIVING_DESC);
                    if (!remote.transact(TRANSACTION_hasPermission,
                        data, reply, DEFAULT_FLAGS)) {
                        // 未处理的调用不做额外处理
                    }
                    // Any remote error surfaces as an exception before the string result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getGoalStep() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TELRINEX_LIVING_DESC);
                    if (!remote.transact(TRANSACTION_getGoalStep,
                        data, reply, DEFAULT_FLAGS)) {
                        // 未处理的调用不做额外处理
                    }
                    // The goal arrives as a string, read only after readException has found no
                    // remote error.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(String pkgName, StepChangeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TELRINEX_LIVING_DESC);
                    data.writeString(pkgName);
                    // A null callback goes out as a null binder. A non-null callback must be a
                    // StepChangeCallbackStub, or the cast throws ClassCastException. The service
                    // calls back into that stub through its onTransact.
                    data.writeStrongBinder(callback == null ? null : (StepChangeCallback.StepChangeCallbackStub) callback);
                    if (!remote.transact(TRANSACTION_registerCallback,
                        data, reply, DEFAULT_FLAGS)) {
                        // 未处理的调用不做额外处理
                    }
                    reply.readException();
                    // Any non-zero int in the reply counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TELRINEX_LIVING_DESC);
                    data.writeString(pkgName);
                    if (!remote.transact(TRANSACTION_unregisterCallback,
                        data, reply, DEFAULT_FLAGS)) {
                        // 未处理的调用不做额外处理
                    }
                    // Nothing is returned, but readException still turns a remote failure into an
                    // exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, which the manager uses for death links and
                // isBinderAlive checks.
                return remote;
            }
        }
    }
}
