/*
 * Lazily creates one shared TransEventService on first request and hands back that same instance
 * afterwards.
 */
package com.galviza.transsdk.manager;

import com.galviza.transsdk.service.TransEventService;

import e.k.a.a.b_2;

public class TransEventAgentManager {
    /**
     * The field is public, so code may assign its own TransEventService here, and the getter then
     * returns that one instead of creating a b_2.
     */
    public static volatile TransEventService transEventAgent;

    public static TransEventService getTransEventAgent() {
        if (transEventAgent == null) {
            synchronized (TransEventAgentManager.class) {
                if (transEventAgent == null) {
                    transEventAgent = new b_2();
                }
            }
        }
        return transEventAgent;
    }

}
