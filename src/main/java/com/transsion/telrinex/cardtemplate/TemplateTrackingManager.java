/*
 * Sends card tracking data to a remote tracking service reached through TelrinexBridge and passes
 * card-click bundles to a host callback. install(context) must run before reporting: getInstance()
 * alone creates an instance without a context, and every report reads context.getPackageName().
 * reportSortedCardList moves work to the worker handler. There, subscription infos are split into
 * permanent and smart lists and turned into JSON entries holding card id, title and position in
 * the sorted list. These are sent as three reports, and each report fetches the tracking binder
 * anew and logs rather than throws when it is missing or fails.
 */
package com.transsion.telrinex.cardtemplate;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CardActionExecutor;
import unnamed.CardEventArgs;
import unnamed.CardEventArgsWithFlag;
import unnamed.ICardActionInterface;

public class TemplateTrackingManager {
    /**
     * Used both as the view key passed to trackView and as the Bundle key of the long array in
     * reportSortedCardIds.
     */
    public static final String KEY_SORTED_CARD_ID_LIST = "sorted_card_list";
    public String packageName;
    public Context context;
    /**
     * volatile so the double-checked read in getInstance sees a fully built object.
     */
    public static volatile TemplateTrackingManager instance;
    public IClientTrackingCallback callback;

    /**
     * Always replaces the shared instance, even if one exists. Anyone still holding the old one
     * keeps it, and a callback set on it does not carry over.
     */
    public static void install(Context context){
        synchronized (TemplateTrackingManager.class){
            instance = new TemplateTrackingManager(context);
        }
    }
    public TemplateTrackingManager(){

    }

    /**
     * The unlocked null check skips the lock once an instance exists; the locked recheck stops two
     * racing threads from both creating one.
     */
    public static TemplateTrackingManager getInstance(){
        if (instance == null){
            synchronized (TemplateTrackingManager.class){
                if (instance==null){
                    instance = new TemplateTrackingManager();
                }
            }
        }
        return instance;
    }

    public TemplateTrackingManager(Context context){
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Infos without detail info are skipped, so the array can be shorter than the input list.
     */
    public final String[] toSmartEntries(List<Long> sortedCardIds, List<SubscriptionLocalInfo> smartInfoList) {
        ArrayList<String> entries = new ArrayList<>();
        smartInfoList.forEach(item -> addSmartEntry(sortedCardIds, entries, item));
        return entries.toArray(new String[0]);
    }

    public static void addSmartEntry(List sortedCardIds, List entries, SubscriptionLocalInfo item) {
        SubscriptionCmsInfo detailInfo = item.getDetailInfo();
        if (detailInfo != null) {
            long cardId = detailInfo.getCardId();
            // cardId is boxed to Long, so indexOf matches the Long elements of the sorted list.
            // Example: sorted [12, 7, 30] and card 7 gives 1; a card not in the list gives -1.
            int index = sortedCardIds.indexOf(cardId);

            String cardTitle = detailInfo.getServiceTitle();
            boolean subStatus = item.isSubscribed();
            // Smart entries also carry the subscription flag, which permanent entries leave out.
            String value = JSON.toJSONString(new CardEventArgsWithFlag(cardId, cardTitle, index, subStatus));
            entries.add(value);
        }
    }

    public final void reportSmartSceneList(List<Long> sortedCardIds, List<SubscriptionLocalInfo> smartInfoList) {
        String[] smartEntries = toSmartEntries(sortedCardIds, smartInfoList);
        Bundle bundle = new Bundle();
        // Arrays.toString joins the JSON strings into one text value, e.g. two entries become
        // "[{...}, {...}]".
        bundle.putString("smart", Arrays.toString(smartEntries));
        reportTracking("AI_scene_list", bundle);
    }

    public final void reportPermanentSubscriptions(List<Long> sortedCardIds,
                                              List<SubscriptionLocalInfo> permanentInfoList) {
        String[] entries = toPermanentEntries(sortedCardIds, permanentInfoList);
        Bundle bundle = new Bundle();
        bundle.putString("permanent", Arrays.toString(entries));
        reportTracking("subscribe_list", bundle);
    }

    public final String[] toPermanentEntries(List<Long> sortedCardIds, List<SubscriptionLocalInfo> permanentInfoList) {
        ArrayList<String> entries = new ArrayList<>();
        permanentInfoList.forEach(item -> addPermanentEntry(sortedCardIds, entries, item));
        return entries.toArray(new String[0]);
    }

    public static void addPermanentEntry(List sortedCardIds, List entries, SubscriptionLocalInfo item) {
        SubscriptionCmsInfo detailInfo = item.getDetailInfo();
        if (detailInfo != null) {
            long cardId = detailInfo.getCardId();
            int index = sortedCardIds.indexOf(cardId);

            String cardTitle = detailInfo.getServiceTitle();
            String value = JSON.toJSONString(new CardEventArgs(cardId, cardTitle, index));
            entries.add(value);
        }
    }

    /**
     * Normally records the event through trackDuration. Without a tracking binder it falls back to
     * the card action service, which receives only the card id and event name, so value is dropped
     * on that path.
     */
    public void reportCardTracking(String trackEvent, long cardId, String value){
        Log.d("TemplateTrackingManager", "reportCardTracking => event=" + trackEvent
                + "; cardId=" + cardId);
        try {
            ICardTrackingInterface iCardTrackingInterface = getCardTrackingInterface();
            if (iCardTrackingInterface != null) {
                iCardTrackingInterface.trackDuration(context.getPackageName(), trackEvent, cardId, value);
            } else {
                Log.w("TemplateTrackingManager", "reportCardTracking => iCardTrackingInterface = null");
                CardActionExecutor cardActionManager = TemplateTelrinexCardManager.getInstance(context).getCardActionManager();
                // Decimal text of the id, e.g. 9001 becomes "9001".
                String cardIdText = String.valueOf(cardId);
                // Fall back to recording the event through the card action service
                try {
                    ICardActionInterface cardActionInterface = cardActionManager.getCardActionInterface();
                    if (cardActionInterface != null) {
                        cardActionInterface.sendActionWithValue(cardIdText, trackEvent);
                    }
                } catch (RemoteException | JSONException e) {
                    Log.w("TemplateCardActionManager", "startActionActivity Exception: " + e);
                }
            }
        } catch (RemoteException e) {
            Log.w("TemplateTrackingManager", "reportCardTracking error e: "+e);
        }
    }

    public void reportSortedCardList(List<Long> sortedCardIds) {
        Log.d("TemplateTrackingManager", "reportSortedCardList => list= "+sortedCardIds);
        // Execute in Worker Thread.
        RenderThreadHelper.getWorkHandler().post(() -> reportSubscriptionStates(sortedCardIds));
    }

    /**
     * Reports permanent subscriptions, then smart scenes, then the sorted ids. Each report catches
     * its own RemoteException, so a failure in one does not stop the next.
     */
    private void reportSubscriptionStates(List sortedCardIds) {
        ArrayList<SubscriptionLocalInfo> permanentInfoList = new ArrayList<>();
        ArrayList<SubscriptionLocalInfo> smartInfoList = new ArrayList<>();
        TemplateTelrinexCardManager.getInstance(context).classifyCurrentSubscriptionInfoList(permanentInfoList, smartInfoList);
        reportPermanentSubscriptions(sortedCardIds, permanentInfoList);
        reportSmartSceneList(sortedCardIds, smartInfoList);
        reportSortedCardIds(sortedCardIds);
    }

    public final void reportSortedCardIds(List<Long> sortedCardIds) {
        Log.d("TemplateTrackingManager", "reportSortedCardList => sortedCardIds=" + sortedCardIds);
        // Unboxes to a primitive long[] because Bundle.putLongArray takes only that type.
        long[] cardIds = sortedCardIds.stream().mapToLong(Long::longValue).toArray();
        Bundle bundle = new Bundle();
        bundle.putLongArray(KEY_SORTED_CARD_ID_LIST, cardIds);
        // Passes a null event; only the view key and bundle identify this report.
        reportTrackingDelay(null, KEY_SORTED_CARD_ID_LIST, bundle);
    }

    public void reportTracking(String event, Bundle bundle) {
        Log.d("TemplateTrackingManager", "reportTracking => event=" + event + "; bundle=" + bundle);
        try {
            ICardTrackingInterface iCardTrackingInterface = getCardTrackingInterface();
            if (iCardTrackingInterface != null) {
                iCardTrackingInterface.trackEvent(context.getPackageName(), event, bundle);
            } else {
                Log.w("TemplateTrackingManager", "reportTracking => iCardTrackingInterface = null");
            }
        } catch (RemoteException e) {
            Log.w("TemplateTrackingManager", "reportTracking error e: "+e);
        }

    }

    public void reportTrackingDelay(String event, String view, @Nullable final Bundle bundle) {
        Log.d("TemplateTrackingManager", "reportTrackingDelay => event"
                + event + "; key=" + view + "; bundle=" + bundle);
        try {
            ICardTrackingInterface iCardTrackingInterface = getCardTrackingInterface();
            if (iCardTrackingInterface != null) {
                iCardTrackingInterface.trackView(context.getPackageName(), event, view, bundle);
            } else {
                Log.w("TemplateTrackingManager", "reportTrackingDelay => iCardTrackingInterface = null");
            }
        } catch (RemoteException e) {
            Log.w("TemplateTrackingManager", "reportTrackingDelay error e: "+e);
        }
    }
    @Nullable
    @VisibleForTesting
    public ICardTrackingInterface getCardTrackingInterface() {
        // Same lookup pattern as TemplateTelrinexProtocol.getAgreement, with its own key: a null
        // bundle or missing binder yields null.
        Bundle bd = TelrinexBridge.getInstance().sendRequest(context.getPackageName(),
                "template_card_tracking_interface"
        );
        if (bd != null) {
            ICardTrackingInterface iCardTrackingInterface = ICardTrackingInterface.ICardTrackingStub.asInterface(bd.getBinder("template_card_tracking_interface"));
            if (iCardTrackingInterface == null) {
                Log.w("TemplateTrackingManager", "getICardTrackingInterface interface == null");
            }
            return iCardTrackingInterface;
        }
        return null;
    }

    public interface IClientTrackingCallback {
        void onCardClick(Bundle content);

    }

    /**
     * A null argument is ignored, so a callback once set cannot be cleared through this method.
     */
    public void setCallback(IClientTrackingCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void sendCardClickTracking(@NonNull final Bundle content) {
        if (callback != null) {
            callback.onCardClick(content);
        }
    }
}
