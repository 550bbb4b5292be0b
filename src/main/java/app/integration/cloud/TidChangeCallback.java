/*
 * Receives onTidChange calls through TidListener.Stub and does nothing with them.
 */
package app.integration.cloud;

import android.os.RemoteException;

public class TidChangeCallback extends TidListener.Stub {
    @Override
    public void onTidChange() throws RemoteException {
        
    }
}
