/*
 * The receiving side of the step-change callback. A subclass implements onStepChanged, and the
 * stub's onTransact unpacks each incoming call into a StepCountInfo, or null, before invoking it.
 * The same stub also answers descriptor queries.
 */
package com.transsion.telrinex.living;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StepChangeCallback extends IInterface {
    void onStepChanged(StepCountInfo info) throws RemoteException;

    abstract class StepChangeCallbackStub extends Binder implements StepChangeCallback {
        private static final String CALLBACK_DESC =
            "com.transsion.telrinex.living.ITelrinexStepChangeCallback";

        /**
         * Attaching the descriptor lets queryLocalInterface return this object directly when the
         * caller shares its process.
         */
        public StepChangeCallbackStub() {
            this.attachInterface(this, CALLBACK_DESC);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 仅处理步数变化调用与接口描述查询
            if (code != TRANSACTION_STEP_CHANGED) {
                // Descriptor queries are answered with CALLBACK_DESC; any other unknown code goes
                // to Binder's default handling.
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(CALLBACK_DESC);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException unless the request starts with the matching interface
            // token. After that, a zero marker passes null to onStepChanged.
            data.enforceInterface(CALLBACK_DESC);
            // 读出StepCountInfo对象并回调
            final StepCountInfo info = data.readInt() != 0 ? StepCountInfo.CREATOR.createFromParcel(data) : null;
            this.onStepChanged(info);
            return true;
        }

        private static final int TRANSACTION_STEP_CHANGED = (IBinder.FIRST_CALL_TRANSACTION + 0);

    }
}
