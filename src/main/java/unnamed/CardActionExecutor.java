/*
 * Executes a card action in one of two ways. Tracking events listed in CardActionTypes refresh the
 * card locally through the card manager. Every other action is serialized to JSON with fastjson
 * and sent over a binder interface, which is fetched through the bridge on each call.
 * executeCardAction runs the local check first and takes the binder path only when that check
 * returns false. When activityOptions is set, it is passed along as a Bundle, and binder, JSON and
 * card-id parse failures are logged rather than thrown.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import app.util.CommonUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.transsion.telrinex.cardtemplate.TelrinexBridge;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTrackingInfo;

import java.util.Arrays;

/**
 * 根据 CardAction 执行对应的动作。
 */
public class CardActionExecutor {
    // 跳转通知Android动画动效
    public ActivityOptions activityOptions;
    /**
     * Names the target of the bridge request that returns the action binder.
     */
    public final String cardActionTag;
    /**
     * Used only to reach the card manager when a default action refreshes a card.
     */
    public final Context context;

    public CardActionExecutor(Context context, String tag) {
        this.context = context;
        this.cardActionTag = tag;
    }

    /**
     * 获取卡片动作接口
     */
    @VisibleForTesting
    public ICardActionInterface getCardActionInterface() {
        ICardActionInterface iCardActionInterface = null;
        // The same key names both the request and the Bundle entry that holds the binder. A null
        // Bundle makes the method return null without logging.
        Bundle resBundle = TelrinexBridge.getInstance().sendRequest(cardActionTag, "template_action_interface");
        if (resBundle != null) {
            IBinder binder = resBundle.getBinder("template_action_interface");
            int noFlags = ICardActionInterface.Stub.NO_FLAGS;
            if (binder != null) {
                // A binder from this process returns its own implementation, which is called
                // directly. A binder from another process returns null here and is wrapped in a
                // proxy that marshals each call.
                IInterface localInterface = binder.queryLocalInterface("com.transsion.kolun.cardtemplate.ICardActionInterface");
                if (localInterface != null && localInterface instanceof ICardActionInterface) {
                    iCardActionInterface = (ICardActionInterface) localInterface;
                } else {
                    iCardActionInterface = new ICardActionInterface.Stub.Proxy2(binder);
                }
            }

            // Reached only when the Bundle arrived but held no binder under the key.
            if (iCardActionInterface == null) {
                Log.d("TemplateCardActionManager", "getCardActionInterface iCardActionInterface == null");
            }
        }

        return iCardActionInterface;
    }

    /**
     * 执行卡片的动作
     */
    @WorkerThread
    public void executeCardAction(CardAction cardAction) {
        try {
            if (tryExecuteDefaultAction(cardAction)) {
                return;
            }
            String actionInfoString = JSON.toJSONString(cardAction);
            ICardActionInterface actionInterface = getCardActionInterface();
            if (actionInterface != null) {
                // Read once into a local so both branches see one value. The field is not cleared
                // here, so the options go with every later action until someone resets it.
                ActivityOptions options = activityOptions;
                // 没有设置  ActivityOptions
                if (options == null) {
                    actionInterface.sendAction(actionInfoString);
                } else {
                    actionInterface.sendActionWithBundle(actionInfoString, options.toBundle());
                }
            }
        } catch (RemoteException | NumberFormatException | JSONException ex) {
            // NumberFormatException comes from parsing the card id in tryExecuteDefaultAction,
            // JSONException from serialization, and RemoteException from the binder call. Other
            // runtime exceptions, such as one from a null action, propagate to the caller.
            CommonUtils.logWarnWithTag("executeCardAction Exception: ", ex, "TemplateCardActionManager");
        }
    }

    /**
     * 处理默认的 action
     *
     * @return 处理了则返回 true
     */
    public final boolean tryExecuteDefaultAction(@NonNull CardAction cardAction) {
        CardTrackingInfo trackInfo = cardAction.getTrackingInfo();
        if (trackInfo != null) {
            String actionType = trackInfo.getCardTrackingEvent();
            // Exact, case-sensitive match against the listed events. A null event matches none of
            // them, so the method falls through to false.
            if (Arrays.asList(CardActionTypes.actionTypes).contains(actionType)) {
                // Long.parseLong turns "42" into 42, but it throws NumberFormatException for
                // "card42" or null. Callers other than executeCardAction receive that exception
                // unhandled.
                long cardId = Long.parseLong(trackInfo.getCardId());
                TemplateTelrinexCardManager.getInstance(context).refreshCardByAction(cardId, actionType);
                Log.d("TemplateCardActionManager", "tryExecuteDefaultAction -> cardId : " + cardId + " actionType : " + actionType);
                return true;
            }
        }
        return false;
    }
}
