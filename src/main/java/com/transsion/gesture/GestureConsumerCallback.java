/*
 * Receives the onChannelReady callback on the binder server side. Stub registers itself under
 * DESCRIPTOR, and onTransact unpacks a GestureChannel, which may be null, from the incoming parcel
 * and hands it to the implementing onChannelReady; the interface query transaction is answered
 * with the descriptor.
 */
package com.transsion.gesture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.transsion.gesture.channel.GestureChannel;

public interface GestureConsumerCallback extends IInterface {

    abstract class Stub extends Binder implements GestureConsumerCallback {
        private static final String DESCRIPTOR = "com.transsion.gesture.IGestureConsumerCallback";

        static final int TRANSACTION_onChannelReady = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onChannelReady: {
                    // Rejects a parcel whose interface token does not match DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    GestureChannel _arg0;
                    // The sender writes an int presence flag ahead of the channel: 0 means null,
                    // and any other value means a GestureChannel follows.
                    if (data.readInt() != 0) {
                        _arg0 = GestureChannel.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onChannelReady(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any code other than 1 or the interface query goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onChannelReady(GestureChannel message) throws RemoteException;
}
