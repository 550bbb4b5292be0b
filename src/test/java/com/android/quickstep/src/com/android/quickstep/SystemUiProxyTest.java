package com.android.quickstep.src.com.android.quickstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Binder;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.wm.shell.onehanded.IOneHanded;
import app.wm.shell.splitscreen.ISplitScreen;
import app.wm.shell.splitscreen.ISplitScreenListener;

@RunWith(RobolectricTestRunner.class)
public class SystemUiProxyTest {

    /** A shell binder that records the transaction codes it gets. */
    static class Shell extends Binder {
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            return true;
        }
    }

    @Test
    public void shellCallsWaitForTheShellAndThenReachIt() {
        SystemUiProxy proxy = new SystemUiProxy(ApplicationProvider.getApplicationContext());
        Binder listenerBinder = new Binder();
        ISplitScreenListener listener = () -> listenerBinder;

        // Before SystemUI hands its interfaces over, calls go nowhere and nothing fails.
        proxy.registerSplitScreenListener(listener);
        proxy.startOneHanded();
        assertFalse(proxy.isActive());

        Shell splitShell = new Shell();
        Shell oneHandedShell = new Shell();
        proxy.setProxy(null, null, ISplitScreen.SplitScreenStub.asInterface(splitShell),
                IOneHanded.OneHandedStub.asInterface(oneHandedShell), null, null, null, null);

        // The listener set earlier is handed to the shell as it arrives.
        assertEquals(List.of(2), splitShell.codes);
        proxy.startOneHanded();
        proxy.stopOneHanded();
        assertEquals(List.of(2, 3), oneHandedShell.codes);
        assertFalse(proxy.isActive());
    }
}
