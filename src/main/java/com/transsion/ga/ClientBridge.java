package com.transsion.ga;

import com.transsion.athena.utils.AthenaLog;

/**
 * Where the SDK's internal failures go: the log. They are not tracked, since a failing store
 * could not keep them either.
 */
public class ClientBridge {

    private static final ClientBridge INSTANCE = new ClientBridge();

    public static ClientBridge getInstance() {
        return INSTANCE;
    }

    public void reportException(anateh e) {
        AthenaLog.error("analytics storage: " + e.getMessage() + " " + e.getCause());
    }
}
