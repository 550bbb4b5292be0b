package account.sdk.lib.core.common.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.EncryptRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void signInStateFollowsTokensAndAccount() {
        Context context = ApplicationProvider.getApplicationContext();
        AccountManager manager = AccountManager.Holder.INSTANCE;
        AccountRes account = new AccountRes();
        account.username = "user1";

        manager.saveAccount(context, account);
        manager.saveTokens(context, "", "r");
        assertFalse("an empty token is no sign-in", manager.isLoggedIn(context));

        manager.saveTokens(context, "a", "r");
        assertTrue(manager.isLoggedIn(context));
        manager.loadConfig(context);
        assertEquals("r", manager.getConfig().refreshToken);
        assertEquals("user1", manager.getAccount(context).username);

        manager.clearAccount(context);
        assertFalse(manager.isLoggedIn(context));
        assertNull(manager.getAccount(context));
    }

    @Test
    public void encryptedReplyIsRefusedWithoutSignatureOrOtherNonce() {
        EncryptRes res = new EncryptRes();
        res.data = "AAAA";
        res.sign = "AAAA";
        assertFalse(res.checkSign());
        assertFalse(res.isSafe("{\"nonce\":\"other\"}", new RequestKeys().nonce));
        RequestKeys params = new RequestKeys();
        assertTrue(res.isSafe("{\"nonce\":\"" + params.nonce + "\"}", params.nonce));
    }
}
