/*
 * Loads default ads one at a time: loadBeans turns each impression bean into a DefaultAdLoader,
 * loadChain links one node per loader in list order, and only the head is preloaded at first. Each
 * node's callback, on ready or on failure, preloads the next node, so a failure does not stop the
 * chain and the nodes are started in turn. bidderList is the shared state and is replaced on each
 * loadBeans call.
 */
package com.cloud.hisavana.sdk.api.adx;

import com.cloud.hisavana.sdk.common.athena.AthenaTracker;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import adx.loader.base.DefaultAdLoader;
import adx.loader.base.DefaultAdLoader.DefaultAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: adx request chain
 */
public class AdxChainLoader {

    private List<DefaultAdLoader> bidderList;

    class AdxChainNode {

        private DefaultAdLoader adxRequest;

        private AdxChainNode next;

        public AdxChainNode(DefaultAdLoader adxRequest) {
            this.adxRequest = adxRequest;
            // listener is a field initializer, which runs before this constructor body, so a
            // non-null callback is registered here.
            adxRequest.setListener(listener);
        }

        public void load() {
            if (adxRequest != null) {
                adxRequest.preload();
            }
        }

        public void setNext(AdxChainNode next) {
            this.next = next;
        }

        private DefaultAdCallback listener = new DefaultAdCallback() {
            @Override
            public void onDefaultAdReady(boolean fromFsOption) {
                HisavanaLogger.getInstance().debug("ssp_default", "*----> stop load default ad result - " + fromFsOption);
                // trigger next if is available
                if (next != null) {
                    next.load();
                }
            }

            @Override
            public void onDefaultAdFailed(boolean fromFsOption, AdxImpBean impBean, List<AdsDTO> list, TaErrorCode errorCode) {
                HisavanaLogger.getInstance().debug("ssp_default", "*----> stop load default ad result - " + fromFsOption);
                // Only the first returned ad is reported with the error, or null when the list is
                // null or empty.
                AdsDTO temp = list != null && list.size() > 0 ? list.get(0) : null;
                AthenaTracker.trackAdResponse(temp, errorCode, impBean);
                // trigger next if is available
                if (next != null) {
                    next.load();
                }
            }
        };
    }

    /**
     * Needs bidderList set by loadBeans first. Loaders A, B, C become A→B→C; with an empty list
     * head stays null and nothing loads.
     */
    public void loadChain() {
        AdxChainNode head = null;
        AdxChainNode prev = null;
        for (DefaultAdLoader adxRequest : bidderList) {
            AdxChainNode node = new AdxChainNode(adxRequest);
            if (prev == null) {
                head = node;
            } else {
                prev.setNext(node);
            }
            prev = node;
        }
        if (head != null) {
            head.load();
        }
    }

    /**
     * Each call discards the previous bidder list before chaining; a null list throws in the loop.
     */
    public void loadBeans(List<AdxImpBean> list) {
        bidderList = new ArrayList<>();
        for (AdxImpBean imp : list) {
            bidderList.add(new DefaultAdLoader(imp));
        }
        loadChain();
    }
}
