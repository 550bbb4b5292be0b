package com.bravotix.zeroscreen.data_report;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.CheckableSetting;

import java.util.List;

/**
 * Reports what the user sees and does on the minus-one screen: card exposure and clicks, entering,
 * leaving and swiping the screen, and subscription changes in the settings.
 */
public final class LauncherPreExposure {
    private static final String KEY_CARD_ID = "card_id";
    private static final String KEY_TYPE_NAME = "type_name";

    private LauncherPreExposure() {
    }

    /** Lets each card on screen report that it was seen (each reports once per entering). */
    public static void cardExposure(RecyclerView recyclerView) {
        if (recyclerView != null) {
            exposeChildren(recyclerView);
        }
    }

    private static void exposeChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BaseCardView) {
                ((BaseCardView) child).handleScreenEvent();
            } else if (child instanceof ViewGroup && !(child instanceof RecyclerView)) {
                exposeChildren((ViewGroup) child);
            }
        }
    }

    public static Bundle createTypeNameBundle(long cardId, String typeName) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_CARD_ID, cardId);
        bundle.putString(KEY_TYPE_NAME, typeName);
        return bundle;
    }

    public static void reportCardClick(Bundle bundle) {
        ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_card_click", bundle);
    }

    public static void reportCardClick(Bundle bundle, String button) {
        Bundle params = bundle == null ? new Bundle() : new Bundle(bundle);
        params.putString("button", button);
        reportCardClick(params);
    }

    public static void reportCardClick(BaseSmartBean bean, String button) {
        if (bean == null) {
            return;
        }
        Bundle bundle = createTypeNameBundle(bean.cardId, "0");
        if (bean instanceof TelrinexConfigCard) {
            TelrinexConfigCard card = (TelrinexConfigCard) bean;
            bundle.putString(KEY_TYPE_NAME, String.valueOf(card.typeId));
            bundle.putInt("config_id", card.configId);
            bundle.putString("slot", card.slot);
        }
        reportCardClick(bundle, button);
    }

    public static void reportAthenaScreenSwipe() {
        ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID, "zs_screen_swipe");
    }

    public static void reportZSScreenEnter() {
        ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID, "zs_screen_enter");
    }

    public static void reportZSScreenExit() {
        ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID, "zs_screen_exit");
    }

    /** A card was subscribed (state 3) or unsubscribed (state 2), with how many are subscribed. */
    public static void reportOnCardSubscribeChange(SubscribeInfoBean item, List<SubscribeInfoBean> cards) {
        Bundle bundle = createTypeNameBundle(item.cardId, item.cardTitle);
        bundle.putInt("state", item.subscribeState);
        bundle.putInt("count", countSubscribed(cards));
        ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_card_subscribe", bundle);
    }

    private static int countSubscribed(List<SubscribeInfoBean> cards) {
        int count = 0;
        if (cards != null) {
            for (SubscribeInfoBean card : cards) {
                if (card != null && card.subscribeState == 3) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void reportOnSmartSceneSubscribeChange(CheckableSetting item, List<BaseSettingItem> items) {
        Bundle bundle = new Bundle();
        bundle.putInt("scene", item.tag);
        bundle.putBoolean("checked", item.checked);
        bundle.putInt("count", items == null ? 0 : items.size());
        ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_scene_subscribe", bundle);
    }

    public static void reportSmartSceneExposure() {
        ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID, "zs_scene_setting_show");
    }
}
