/*
 * Builds ad request beans for code seats that have default ads enabled and sends them in one batch
 * through AdxChainLoader. requestDefaultAdBySeat is the entry point: it loads per-seat last
 * request times from CodeSeatRepository into a static map. buildAdxImpBeans then filters seats,
 * throttles each through canRequest, stamps new times into that map and persists them. A static
 * flag makes a call return at once while another is running.
 */
package com.tornetra.mediation.config;

import android.text.TextUtils;

import com.cloud.hisavana.sdk.api.adx.AdxChainLoader;
import com.cloud.hisavana.sdk.common.util.SdkLogger;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.tornetra.common.bean.Network;
import com.tornetra.mediation.bean.CloudControlConfig;
import com.transsion.core.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cloud.ad.sdk.header.ids.AdHeaderProvider;
import storage.prefs.SdkPreferences;

/**
 * Sends default ad requests to the SSP for the configured code seats.
 */
public class DefaultAdRequester {

    /**
     * Set while requestDefaultAdBySeat runs; a call that sees it true returns without requesting.
     */
    private static boolean requesting;
    /**
     * last request time per code seat id
     */
    private static Map<String, Long> lastRequestTimeMap;

    private static List<AdxImpBean> buildAdxImpBeans(List<CloudControlConfig.CodeSeat> seatList, int requestType, String codeSeatId) {
        if (seatList == null) {
            return null;
        }
        List<AdxImpBean> beans = new ArrayList<>();
        Map<String, Long> requestMap = new HashMap<>();
        // Throttle interval in minutes, defaulting to 10; canRequest converts it to milliseconds.
        long timeInterval = SdkPreferences.getSdkPreferences().getLong("defaultAdRequestTimeInterval", 10);
        for (CloudControlConfig.CodeSeat codeSeat : seatList) {
            if (codeSeat == null ||
                    codeSeat.getNetworks() == null || !codeSeat.defaultAdEnable) {
                continue;
            }

            if (!TextUtils.isEmpty(codeSeatId) && !TextUtils.equals(codeSeat.codeSeatId, codeSeatId)) {
                // only request the specified code seat
                continue;
            }

            // Requires lastRequestTimeMap to have been loaded by requestDefaultAdBySeat. The
            // seat's time is recorded once it passes the throttle, even if none of its networks
            // yields a bean below.
            if (canRequest(codeSeat.codeSeatId, timeInterval)) {
                lastRequestTimeMap.put(codeSeat.codeSeatId, System.currentTimeMillis());
                requestMap.put(codeSeat.codeSeatId, System.currentTimeMillis());
                for (Network network : codeSeat.getNetworks()) {
                    AdxImpBean adxImpBean;
                    // Only networks with source 0 on seats with cloud control enabled become
                    // beans; AdHeaderProvider.applicationId is a single static value, so with
                    // several matching networks the last one's id remains.
                    if (network.getSource() == 0 && codeSeat.getCloudControlEnable()) {
                        adxImpBean = new AdxImpBean();
                        adxImpBean.pmid = network.getCodeSeatId();
                        adxImpBean.requestType = requestType;
                        if (codeSeat.getCodeSeatType() != null) {
                            adxImpBean.adt = codeSeat.getCodeSeatType();
                        }
                        AdHeaderProvider.applicationId = network.getApplicationId();
                        beans.add(adxImpBean);
                    }
                }
            }
        }
        // requestMap holds only the seats stamped in this call, so only those times are handed to
        // the repository.
        if (!requestMap.isEmpty()) {
            CodeSeatRepository.getInstance().saveLastRequestTimes(requestMap);
        }
        return beans;
    }

    /**
     * start default ad request
     *
     * @param requestType request type set on each request bean
     * @param codeId      code seat id to request, or empty for all code seats
     */
    public static void requestDefaultAdBySeat(int requestType, String codeId) {
        if (!NetUtil.checkNetworkState() || requesting) {
            return;
        }
        requesting = true;
        // Stored times are read only when the in-memory map is absent or empty; after that
        // buildAdxImpBeans keeps it current.
        if (lastRequestTimeMap == null || lastRequestTimeMap.isEmpty()) {
            // load the stored last request times
            lastRequestTimeMap = CodeSeatRepository.getInstance().getLastRequestTimes();
        }
        if (SdkPreferences.getSdkPreferences().getBoolean("defaultAdEnable", true)) {
            SdkLogger.getInstance().info("sdk_init", "*----> start send request default ad to SSP");
            List<AdxImpBean> defaultAdList = buildAdxImpBeans(CodeSeatRepository.getInstance().getCodeSeats(), requestType, codeId);
            SdkLogger.getInstance().info("sdk_init", "*----> defaultAdList" + defaultAdList);
            // lastDefaultAdReqTime is written only when at least one bean was built and passed to
            // the loader.
            if (defaultAdList != null && defaultAdList.size() > 0) {
                AdxChainLoader adxChainLoader = new AdxChainLoader();
                adxChainLoader.loadBeans(defaultAdList);
                SdkPreferences.getSdkPreferences().putLong("lastDefaultAdReqTime", System.currentTimeMillis());
            }
        }
        requesting = false;
    }

    /**
     * whether the interval (in minutes) since the last request for the code seat has passed
     */
    private static boolean canRequest(String placeId, long timeInterval) {
        boolean canReq = true;
        // A seat with no recorded time, or a missing or empty map, is allowed.
        if (lastRequestTimeMap != null && !lastRequestTimeMap.isEmpty() && (lastRequestTimeMap.get(placeId) != null)) {
            long lastReqTime = lastRequestTimeMap.get(placeId);
            long currentTime = System.currentTimeMillis();
            // Example: with the default 10 minutes the limit is 600000 ms; a seat last requested
            // 300000 ms ago is refused, and one at exactly 600000 ms is also refused because the
            // comparison is inclusive.
            if ((currentTime - lastReqTime) <= (timeInterval * 60L * 1000)) {
                canReq = false;
            }
        }
        return canReq;
    }

    public static void requestDefaultAd(int requestType) {
        // An empty id passes the TextUtils.isEmpty check in buildAdxImpBeans, so every eligible
        // seat is requested.
        requestDefaultAdBySeat(requestType, "");
    }
}
