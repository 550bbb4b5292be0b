/*
 * Binder marker interface for split-screen callbacks; it declares no methods of its own.
 */
package app.wm.shell.splitscreen;

import android.os.IInterface;

public interface ISplitScreenListener extends IInterface {
}
