/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the measurement sessions of the ads, one for each ad until it is released.
 */
package com.cloud.hisavana.sdk.common.tranmeasure;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.IdentityHashMap;
import java.util.Map;

public final class MeasureManager {
    private static final MeasureManager INSTANCE = new MeasureManager();
    private final Map<AdsDTO, MeasureSession> sessions = new IdentityHashMap<>();

    private MeasureManager() {
    }

    public static MeasureManager getInstance() {
        return INSTANCE;
    }

    public synchronized MeasureSession getSession(AdsDTO ad) {
        MeasureSession session = sessions.get(ad);
        if (session == null) {
            session = new MeasureSession(ad);
            sessions.put(ad, session);
        }
        return session;
    }

    public synchronized void release(AdsDTO ad) {
        MeasureSession session = sessions.remove(ad);
        if (session != null) {
            session.unbind();
        }
    }
}
