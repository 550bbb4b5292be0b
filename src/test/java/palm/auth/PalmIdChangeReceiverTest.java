package palm.auth;

import static com.transsion.xuanniao.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.palmid.server.AccountServer;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.XNManager;
import com.transsion.xaccounter.AccountProvider;
import com.transsion.xuanniao.account.AccountTestServer;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.sdk.lib.core.common.key.AccountManager;
import palm.client.account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class PalmIdChangeReceiverTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestServer.start();
        AccountTestServer.resetAccountSdk();
    }

    @After
    public void tearDown() {
        AccountManager.Holder.INSTANCE.clearAccount(ApplicationProvider.getApplicationContext());
        AccountTestServer.resetAccountSdk();
        AccountTestServer.stop(server);
    }

    /**
     * The launcher's account sets up the PalmID client, which registers the change receiver. A
     * sign-in's change broadcast keeps the app linked to the same PalmID; once the PalmID signed in
     * is another one than the linked, the receiver signs the app out silently: the link goes and
     * the client's listeners hear of the sign-out.
     */
    @Test
    public void aChangeToAnotherPalmIdThanTheLinkedOneSignsOutSilently() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AccountProvider.getAccount();
        List<Boolean> states = new ArrayList<>();
        PalmID.peekInstance(app).loginStateListeners.add(states::add);
        AccountStore.Storage storage = AccountStore.getInstance(app).storage;
        storage.saveString("linked_pkg", "com.example.reader");
        storage.saveString("linked_id", String.valueOf("42".hashCode()));

        AccountRes account = new AccountRes();
        account.xuanniaoId = "42";
        AccountManager.Holder.INSTANCE.saveAccount(app, account);
        XNManager.InstanceHolder.INSTANCE.saveToken(app, "token", "refresh");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.reader", storage.loadString("linked_pkg"));
        assertTrue(states.isEmpty());

        account.xuanniaoId = "77";
        AccountManager.Holder.INSTANCE.saveAccount(app, account);
        XNManager.InstanceHolder.INSTANCE.saveToken(app, "token2", "refresh2");
        waitFor(() -> "".equals(storage.loadString("linked_pkg")));
        assertEquals("", storage.loadString("linked_id"));
        assertFalse(states.isEmpty());
        assertFalse(states.contains(true));
    }
}
