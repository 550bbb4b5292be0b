package app.wm.shell.splitscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ISplitScreenTest {

    /** The shell's side: keeps the listener binders it is handed. */
    static class ShellSide extends Binder {
        final List<IBinder> listeners = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.android.wm.shell.splitscreen.ISplitScreen");
            assertEquals(2, code);
            listeners.add(data.readStrongBinder());
            return true;
        }
    }

    @Test
    public void registerListenerHandsTheListenerBinderToTheShell() throws Exception {
        ShellSide shell = new ShellSide();
        Binder listenerBinder = new Binder();
        ISplitScreenListener listener = () -> listenerBinder;

        ISplitScreen splitScreen = ISplitScreen.SplitScreenStub.asInterface(shell);
        splitScreen.registerListener(listener);
        splitScreen.registerListener(null);

        assertEquals(2, shell.listeners.size());
        assertEquals(listenerBinder, shell.listeners.get(0));
        assertNull(shell.listeners.get(1));
    }
}
