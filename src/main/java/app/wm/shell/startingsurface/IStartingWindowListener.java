/*
 * Binder marker interface for starting-window callbacks, with no methods declared here.
 */
package app.wm.shell.startingsurface;

import android.os.IInterface;

public interface IStartingWindowListener extends IInterface {
}
