/*
 * Receives game-result callbacks over a binder under the descriptor attached in the constructor,
 * so queryLocalInterface in this process returns this object. Transaction code 1 checks the
 * interface token, reads one string and forwards it to GameListenerStub.onPredictGameResultChange.
 * Code 1598968902 replies with the descriptor, and other codes go to Binder's default handling.
 */
package app.telrinex.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.telrinex.aidl.AidlGameService;

public abstract class GameCallbackStub extends Binder implements IInterface {
    public GameCallbackStub() {
        super();
        attachInterface(this, "com.transsion.telrinex.loader.IGameCallback");
    }

    @Override
    public boolean onTransact(int n, Parcel parcel, Parcel parcel1, int n2) throws RemoteException {
        if (n != 1) {
            if (n != 1598968902) {
                return super.onTransact(n, parcel, parcel1, n2);
            }
            parcel1.writeString("com.transsion.telrinex.loader.IGameCallback");
            return true;
        }
        parcel.enforceInterface("com.transsion.telrinex.loader.IGameCallback");
        ((AidlGameService.GameListenerStub) this).onPredictGameResultChange(parcel.readString());
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
