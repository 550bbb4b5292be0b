/*
 * Turns card actions and events into calls on the remote action interface, which it looks up
 * afresh through the TelrinexBridge singleton on every call. executeCardAction first tries the
 * default-action path for tracking events listed in DEFAULT_ACTION_EVENT_LIST. Otherwise it
 * serializes the action to JSON and asks the remote side to start the action activity, with
 * animation options when they have been set. notifyLocalCardAction falls back to
 * sendLocalCardAction when the richer call fails or returns false. While the bridge is
 * disconnected the interface is null, and the remote calls are skipped.
 */
package com.transsion.kolun.cardtemplate;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;

import java.util.Arrays;

/**
 * 处理卡片行为事件
 */
public class TemplateCardActionManager {
    private static final String TAG = "TemplateCardActionManager";
    private final Context mContext;
    private final String mCallingPackage;
    private ActivityOptions mActivityOptions;

    public TemplateCardActionManager(Context context, String callingPackage) {
        this.mContext = context;
        this.mCallingPackage = callingPackage;
    }

    /**
     * 尝试执行默认动作
     *
     * @param cardAction 数据实体
     * @return true：默认动作执行成功 false:未执行默认动作
     */
    private boolean tryExecuteDefaultAction(@NonNull CardAction cardAction) throws NumberFormatException {
        CardTrackingInfo cardTrackingInfo = cardAction.getTrackingInfo();
        if (cardTrackingInfo != null) {
            String cardTrackingEvent = cardTrackingInfo.getCardTrackingEvent();
            if (Arrays.asList(TrackingEventUtils.DEFAULT_ACTION_EVENT_LIST).contains(cardTrackingEvent)) {
                // The card id arrives as a string: "42" becomes 42L, while a null or non-numeric
                // id throws NumberFormatException. executeCardAction catches that exception, so
                // then no action runs at all.
                long cardId = Long.parseLong(cardTrackingInfo.getCardId());
                TemplateTelrinexCardManager.getInstance(mContext).tryRequestExecuteDefaultAction(cardId, cardTrackingEvent);
                Log.d(TAG, "tryExecuteDefaultAction -> cardId : " + cardId + " actionType : " + cardTrackingEvent);
                return true;
            }
        }
        return false;
    }

    /**
     * 执行 Card Action, 发起 Action Activity 打开
     * {@link androidx.annotation.WorkerThread}
     *
     * @param cardAction {@link CardAction}
     */
    @WorkerThread
    public void executeCardAction(CardAction cardAction) {
        if (cardAction == null) {
            Log.w(TAG, "cardAction == null");
            return;
        }
        try {
            if (tryExecuteDefaultAction(cardAction)) {
                return;
            }
            // Serialization comes before the interface lookup, so a JSONException ends the call
            // before any remote work.
            String json = JSON.toJSONString(cardAction);
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                // Reads the options field once, so a concurrent setActivityOptions cannot switch
                // it between the null check and toBundle.
                ActivityOptions activityOptions = mActivityOptions;
                if (activityOptions == null) {
                    iCardActionInterface.startActionActivity(json);
                } else {
                    iCardActionInterface.startActionActivityWithAnimation(json, activityOptions.toBundle());
                }
            }
        } catch (RemoteException | NumberFormatException | JSONException e) {
            Log.w(TAG, "executeCardAction Exception: " + e);
        }
    }

    /**
     * 获取 ICardActionInterface , 当链接断开时会返回 null
     *
     * @return {@link ICardActionInterface}
     */
    @VisibleForTesting
    protected ICardActionInterface getCardActionInterface() {
        // When the bridge holds no binder, the returned Bundle is empty. getBinder then yields
        // null, and asInterface(null) returns null, so callers skip the remote call.
        Bundle interfaceBinder = TelrinexBridge.getInstance().getInterface(mCallingPackage, TelrinexBridge.KEY_BINDER_CARD_ACTION_INTERFACE);
        if (interfaceBinder != null) {
            IBinder binder = interfaceBinder.getBinder(TelrinexBridge.KEY_BINDER_CARD_ACTION_INTERFACE);
            ICardActionInterface iCardActionInterface = ICardActionInterface.Stub.asInterface(binder);
            if (iCardActionInterface == null) {
                Log.d(TAG, "getCardActionInterface iCardActionInterface == null");
            }
            return iCardActionInterface;
        }
        return null;
    }

    /**
     * 发送参数丰富的事件数据，失败时改用 {@link #sendLocalCardAction}
     * {@link androidx.annotation.WorkerThread}
     *
     * @param cardId 卡片ID
     * @param action 事件类型
     * @return true 发送成功
     */
    @WorkerThread
    public boolean notifyLocalCardAction(long cardId, String action) {
        // Returns true when the rich call returns true, or when the fallback reaches the
        // interface. For example, if the remote side returns false the fallback runs; with no
        // interface at all, both paths return false.
        boolean rst = false;
        try {
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                rst = iCardActionInterface.notifyLocalCardAction(cardId, action);
            }
            if (!rst) {
                Log.w(TAG, "notifyLocalCardAction => Fail");
                return sendLocalCardAction(cardId, action);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "notifyLocalCardAction Exception: " + e);
            return sendLocalCardAction(cardId, action);
        }
        return true;

    }

    /**
     * Card 侧统一发送标准的事件数据
     * {@link androidx.annotation.WorkerThread}
     *
     * @param cardId 卡片ID
     * @param action 事件类型
     * @return true 发送成功
     */
    @WorkerThread
    public boolean sendLocalCardAction(long cardId, String action) {
        try {
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                // True only means the call was made, because this remote method returns nothing to
                // check.
                iCardActionInterface.sendLocalCardAction(cardId, action);
                Log.d(TAG, "sendLocalCardAction => old method");
                return true;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "sendLocalCardAction Exception: " + e);
        }
        return false;
    }


    /**
     * Card 侧发送埋点数据
     * {@link androidx.annotation.WorkerThread}
     *
     * @param cardInfo 卡片信息
     * @param cardAction 卡片行为
     */
    @WorkerThread
    public void sendTrackingInfo(String cardInfo,String cardAction) {

        try {
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                iCardActionInterface.sendTrackingInfo(cardInfo,cardAction);
            }
        } catch (RemoteException | JSONException e) {
            Log.w(TAG, "startActionActivity Exception: " + e);
        }

    }

    /**
     * Used by later executeCardAction calls; passing null goes back to the plain start without
     * animation.
     */
    protected void setActivityOptions(ActivityOptions activityOptions) {
        this.mActivityOptions = activityOptions;
    }

}
