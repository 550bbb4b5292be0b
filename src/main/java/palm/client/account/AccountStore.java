package palm.client.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The PalmID client's saved strings: the account, the token config and the linked PalmID app.
 */
public class AccountStore {

    private static volatile AccountStore instance;

    public final Storage storage;

    private AccountStore(Context context) {
        storage = new Storage(context.getApplicationContext()
                .getSharedPreferences("palm_account_store", Context.MODE_PRIVATE));
    }

    public static AccountStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountStore.class) {
                if (instance == null) {
                    instance = new AccountStore(context);
                }
            }
        }
        return instance;
    }

    public static class Storage {

        private final SharedPreferences prefs;

        Storage(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String loadString(String key) {
            return prefs.getString(key, null);
        }

        public void saveString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
