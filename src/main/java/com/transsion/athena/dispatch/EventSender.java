package com.transsion.athena.dispatch;

import com.transsion.athena.config.EventEntry;
import com.transsion.athena.utils.AthenaLog;
import com.transsion.gslb.GslbSdk;

/**
 * Sends an app id's events to the url its settings name, once GSLB knows the domains.
 */
public class EventSender {

    /** GSLB is ready: the app's url is resolved to the domain GSLB hands out. */
    void handleGslbInit(String tidKey, int code, EventEntry event, String domains) {
        AthenaLog.debugFormat("gslb ready for %s (%d): %s", tidKey, code, domains);
        if (event.url != null) {
            event.url = GslbSdk.getDomain(event.url, true);
        }
    }
}
