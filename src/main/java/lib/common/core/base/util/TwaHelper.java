package lib.common.core.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

/**
 * Opens pages as trusted web activities. It binds the browser's custom tabs service when created;
 * until a session exists, or when no browser offers one, a page opens as a plain custom tab.
 */
public class TwaHelper {
    private final Context context;
    private CustomTabsSession session;
    private final CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
        @Override
        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
            client.warmup(0);
            session = client.newSession(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            session = null;
        }
    };
    private boolean bound;

    private TwaHelper(Context context) {
        this.context = context;
    }

    public static TwaHelper create(Context context) {
        TwaHelper helper = new TwaHelper(context);
        String browser = CustomTabsClient.getPackageName(context, null);
        if (browser != null) {
            helper.bound = CustomTabsClient.bindCustomTabsService(context, browser, helper.connection);
        }
        return helper;
    }

    public void launch(String url) {
        Uri uri = Uri.parse(url);
        if (session != null) {
            new TrustedWebActivityIntentBuilder(uri).build(session).launchTrustedWebActivity(context);
        } else {
            new CustomTabsIntent.Builder().build().launchUrl(context, uri);
        }
    }

    public void destroy() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        session = null;
    }
}
