/*
 * Declares a binder interface with no methods, with a Stub that local services extend and a Proxy
 * that wraps a remote binder. asInterface picks between the two by the descriptor string that the
 * Stub attaches in its constructor.
 */
package io.branch.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * {@link IInterface interface} with no functions.
 */
public interface IBranchSearchService extends IInterface {

    /**
     * {@link IInterface} implementation.
     */
    abstract class Stub extends Binder implements IBranchSearchService {

        private static final String BINDER_DESCRIPTOR
                = "io.branch.search.service.IBranchSearchService";

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object when
            // caller and service share a process.
            this.attachInterface(this, BINDER_DESCRIPTOR);
        }

        public static IBranchSearchService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface(BINDER_DESCRIPTOR);
                if (iin != null && iin instanceof IBranchSearchService) {
                    return (IBranchSearchService) iin;
                } else {
                    // A remote or foreign binder is wrapped, so a non-null binder always yields an
                    // IBranchSearchService.
                    return new Proxy(iBinder);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the interface-descriptor query is answered here; other codes fall through to
            // Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(BINDER_DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IBranchSearchService {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
