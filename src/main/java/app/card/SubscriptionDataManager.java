/*
 * Runs queries for card subscription info on the handler thread and passes a copy of the result to
 * a callback. Each new query replaces the pending one, so a fast run of queries ends with just the
 * latest one's callback, provided the earlier task had not started yet.
 */
package app.card;

import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDataManager {

    /**
     * The most recently scheduled query, kept so the next call can cancel it.
     */
    private SubscriptionQueryTask pendingTask;

    /**
     * 查询卡片的描述信息
     */
    public void queryCardDescription(TemplateTelrinexCardManager cardManager, SubscriptionCallback callback) {
        ZLog.d("TelrinexDataManager", "--queryTelrinexCardDescription");
        // Only a task still waiting can be removed; one already running finishes and still calls
        // its own callback.
        if (pendingTask != null) {
            ThreadUtils.removeCallbacks(pendingTask);
        }
        pendingTask = new SubscriptionQueryTask(cardManager, callback);
        ThreadUtils.runOnHandlerThread(pendingTask);
    }

    public interface SubscriptionCallback {
        /**
         * 查询到的远程数据回调
         *
         * @param subscriptionInfoList 卡片列表信息
         */
        void onSubscriptionsLoaded(List<SubscriptionLocalInfo> subscriptionInfoList);
    }

    private class SubscriptionQueryTask implements Runnable {

        TemplateTelrinexCardManager cardManager;
        SubscriptionCallback callback;

        SubscriptionQueryTask(TemplateTelrinexCardManager manager, SubscriptionCallback callback) {
            this.cardManager = manager;
            this.callback = callback;
        }

        @Override
        public void run() {
            // With no manager the callback is never called.
            if (cardManager != null) {
                List result = cardManager.getSubscriptionInfoList();
                buildCardResList(result, callback);
            }
        }

        private void buildCardResList(List resultList, SubscriptionCallback callback) {
            if (callback != null) {
                // The raw list is copied into a new typed list on the handler thread, and the
                // callback also runs on that thread, not the main one.
                ArrayList<SubscriptionLocalInfo> subscriptionInfoList = new ArrayList<>(resultList);
                ZLog.d("TelrinexDataManager", "--resultList=" + subscriptionInfoList);
                callback.onSubscriptionsLoaded(subscriptionInfoList);
            }
        }
    }
}
