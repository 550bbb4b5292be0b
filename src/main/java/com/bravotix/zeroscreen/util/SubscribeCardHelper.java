package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards a user can subscribe to on the minus-one screen, and which of them are subscribed.
 * The built-in cards are always offered; the card-template ones come with their subscriptions.
 * The subscribed and unsubscribed ids are stored in order, as comma separated lists.
 */
public final class SubscribeCardHelper {
    private static final String TAG = "SubscribeCardHelper";
    static final String KEY_SUBSCRIBE_IDS = "zs_key_subscribe_card_ids";
    static final String KEY_UNSUBSCRIBE_IDS = "zs_key_unsubscribe_card_ids";
    public static final int CARD_STEP = 1001;
    public static final int CARD_APP_USE = 1002;
    public static final int CARD_PHONE_STATE = 1008;
    private static final int[] DEFAULT_CARDS = {CARD_PHONE_STATE, CARD_APP_USE, CARD_STEP};

    /** The card-template cards by id, as last handed in. */
    private static final SparseArray<SubscribeInfoBean> TELRINEX_CARDS = new SparseArray<>();

    private SubscribeCardHelper() {
    }

    /** On the first start, the built-in cards are subscribed. */
    public static void initDefaultCard() {
        if (ZsSpUtil.getZsSp().contains(KEY_SUBSCRIBE_IDS) || ZsSpUtil.getZsSp().contains(KEY_UNSUBSCRIBE_IDS)) {
            return;
        }
        ArrayList<CardId> ids = new ArrayList<>();
        for (int id : DEFAULT_CARDS) {
            ids.add(new CardId(id));
        }
        updateSubscribeSp(ids, new ArrayList<>());
    }

    public static String getSubscribeIdsFromSp() {
        return ZsSpUtil.getString(KEY_SUBSCRIBE_IDS, "") + "|" + ZsSpUtil.getString(KEY_UNSUBSCRIBE_IDS, "");
    }

    /** Fills the lists that are given with the stored subscribed and unsubscribed ids, in order. */
    public static void getSubscribeIds(List<CardId> subscribed, List<CardId> unsubscribed) {
        if (subscribed != null) {
            parse(ZsSpUtil.getString(KEY_SUBSCRIBE_IDS, ""), subscribed);
        }
        if (unsubscribed != null) {
            parse(ZsSpUtil.getString(KEY_UNSUBSCRIBE_IDS, ""), unsubscribed);
        }
    }

    private static void parse(String ids, List<CardId> into) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String id : ids.split(",")) {
            try {
                into.add(new CardId(Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                ZLog.e(TAG, "bad card id " + id);
            }
        }
    }

    private static String join(List<CardId> ids) {
        StringBuilder builder = new StringBuilder();
        for (CardId id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id.id);
        }
        return builder.toString();
    }

    public static void updateSubscribeSp(List<CardId> subscribed, List<CardId> unsubscribed) {
        ZsSpUtil.putStringApply(KEY_SUBSCRIBE_IDS, join(subscribed));
        ZsSpUtil.putStringApply(KEY_UNSUBSCRIBE_IDS, join(unsubscribed));
    }

    private static boolean remove(List<CardId> ids, int id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).id == id) {
                ids.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Moves the card to the end of the unsubscribed list. */
    public static void unsubscribeId(int id) {
        ArrayList<CardId> subscribed = new ArrayList<>();
        ArrayList<CardId> unsubscribed = new ArrayList<>();
        getSubscribeIds(subscribed, unsubscribed);
        if (remove(subscribed, id) || !containsId(unsubscribed, id)) {
            remove(unsubscribed, id);
            unsubscribed.add(new CardId(id));
            updateSubscribeSp(subscribed, unsubscribed);
        }
    }

    private static boolean containsId(List<CardId> ids, int id) {
        for (CardId cardId : ids) {
            if (cardId.id == id) {
                return true;
            }
        }
        return false;
    }

    /** Every card that can be subscribed, by card id. */
    public static SparseArray<SubscribeInfoBean> getSubscribeCards() {
        SparseArray<SubscribeInfoBean> cards = new SparseArray<>();
        cards.put(CARD_STEP, builtIn(CARD_STEP, R.string.zs_card_title_step, R.string.zs_card_desc_step,
                R.drawable.ic_health_pedometer, R.drawable.bg_health_steps));
        cards.put(CARD_APP_USE, builtIn(CARD_APP_USE, R.string.zs_card_title_app_use, R.string.zs_card_desc_app_use,
                R.drawable.ic_cardtop_appuse, R.drawable.zs_common_card_bg));
        cards.put(CARD_PHONE_STATE, builtIn(CARD_PHONE_STATE, R.string.zs_card_title_phone_state,
                R.string.zs_card_desc_phone_state, R.drawable.ic_bg_ram_front, R.drawable.phone_state_gradient));
        synchronized (TELRINEX_CARDS) {
            for (int i = 0; i < TELRINEX_CARDS.size(); i++) {
                cards.put(TELRINEX_CARDS.keyAt(i), TELRINEX_CARDS.valueAt(i));
            }
        }
        return cards;
    }

    private static SubscribeInfoBean builtIn(int id, int title, int description, int icon, int background) {
        SubscribeInfoBean bean = new SubscribeInfoBean.Builder().cardId(id).cardTitleResId(title)
                .cardDescriptionResId(description).cardIconResId(icon).cardBgResId(background)
                .isDefaultCard(true).build();
        bean.setSubscribeState(SubscribeInfoBean.SUBSCRIBE_STATE_UNSUBSCRIBED);
        return bean;
    }

    /**
     * Takes in the card-template subscriptions: each card is offered, and its subscription state
     * is copied into the stored lists.
     */
    public static void updateTelrinexSubscribe(List<SubscriptionLocalInfo> infos) {
        ArrayList<CardId> subscribed = new ArrayList<>();
        ArrayList<CardId> unsubscribed = new ArrayList<>();
        getSubscribeIds(subscribed, unsubscribed);
        boolean changed = false;
        synchronized (TELRINEX_CARDS) {
            for (SubscriptionLocalInfo info : infos) {
                SubscriptionCmsInfo detail = info == null ? null : info.getDetailInfo();
                if (detail == null) {
                    continue;
                }
                int id = (int) detail.getCardId();
                TELRINEX_CARDS.put(id, new SubscribeInfoBean.Builder().cardId(id)
                        .cardTitle(detail.getServiceTitle()).cardDescription(detail.getIntroduction())
                        .cardIconUrl(detail.getTitleIcon()).cardBgUrl(detail.getServicePreview())
                        .cardDarkBgUrl(detail.getDarkServicePreview()).cardIconResId(R.drawable.zs_card_default_icon)
                        .cardBgResId(R.drawable.zs_common_card_bg).isSmartCardInfo(detail.isSmartCardInfo())
                        .isTemplateInfo(info.isTemplateInfo()).build());
                if (info.isSubscribed() && !containsId(subscribed, id)) {
                    remove(unsubscribed, id);
                    subscribed.add(new CardId(id));
                    changed = true;
                } else if (!info.isSubscribed() && !containsId(unsubscribed, id)) {
                    remove(subscribed, id);
                    unsubscribed.add(new CardId(id));
                    changed = true;
                }
            }
        }
        if (changed) {
            updateSubscribeSp(subscribed, unsubscribed);
        }
    }

    public static Bitmap getTelrinexCardIcon(Context context, SubscribeInfoBean bean) {
        return TemplateTelrinexCardManager.getInstance(context)
                .getSubscriptionBitmap(bean.cardId, bean.cardIconUrl, SubscriptionLocalInfo.BITMAP_TYPE_ICON);
    }

    public static Bitmap getTelrinexBgIcon(Context context, SubscribeInfoBean bean, String url) {
        return TemplateTelrinexCardManager.getInstance(context)
                .getSubscriptionBitmap(bean.cardId, url, SubscriptionLocalInfo.BITMAP_TYPE_PREVIEW);
    }

    /** Loads the icon from its url, showing the card's own icon meanwhile and on failure. */
    public static void updateTelrinexCardIcon(Context context, SubscribeInfoBean bean, ImageView imageView) {
        load(context, bean.cardIconUrl, bean.cardIconResId, imageView);
    }

    public static void updateTelrinexBgIcon(Context context, SubscribeInfoBean bean, String url, ImageView imageView) {
        load(context, url, bean.cardBgResId, imageView);
    }

    private static void load(Context context, String url, int placeholder, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void onDestroy() {
        synchronized (TELRINEX_CARDS) {
            TELRINEX_CARDS.clear();
        }
    }
}
