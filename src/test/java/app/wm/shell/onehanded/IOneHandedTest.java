package app.wm.shell.onehanded;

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
public class IOneHandedTest {

    /** The shell's side: records each call that reaches it. */
    static class ShellSide extends Binder {
        final List<String> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.android.wm.shell.onehanded.IOneHanded");
            calls.add(code + "/" + flags);
            return true;
        }
    }

    @Test
    public void startAndStopReachTheShellAsOneWayCalls() throws Exception {
        ShellSide shell = new ShellSide();
        IOneHanded oneHanded = IOneHanded.OneHandedStub.asInterface(shell);

        oneHanded.startOneHanded();
        oneHanded.stopOneHanded();

        assertEquals(List.of("2/" + IBinder.FLAG_ONEWAY, "3/" + IBinder.FLAG_ONEWAY), shell.calls);
        assertEquals(shell, oneHanded.asBinder());
        assertNull(IOneHanded.OneHandedStub.asInterface(null));
    }
}
