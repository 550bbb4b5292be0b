/*
 * Carries a tid key, code and event from EventSender into GslbSdk initialization. On success it
 * passes them, with the crypt map's toString text, to owner.handleGslbInit; a failed
 * initialization is ignored.
 */
package com.transsion.athena.dispatch;

import com.transsion.athena.config.EventEntry;
import com.transsion.gslb.GslbSdk;

import java.util.Map;

class GslbInitListener implements GslbSdk.InitListener {
    final EventSender owner;
    final String tidKey;
    final int code;
    final EventEntry event;

    GslbInitListener(EventSender owner, String tidKey, int code, EventEntry event) {
        this.owner = owner;
        this.tidKey = tidKey;
        this.code = code;
        this.event = event;
    }

    @Override
    public void onInitSuccess(Map<String, String> cryptMap) {
        owner.handleGslbInit(tidKey, code, event, cryptMap.toString());
    }

    @Override
    public void onInitFail() {

    }
}
