package lib.remote.appmanager;

import android.os.IInterface;

/**
 * The binder listener that AppmManager registers with the app manager service (sent by its
 * asBinder()).
 */
public interface SearchAppResultClickListener extends IInterface {
}
