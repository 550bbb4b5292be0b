package com.bravotix.zeroscreen.priority;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SmartBeanManager {

    private List<BaseSmartBean> majorList = new ArrayList();
    private List<BaseSmartBean> defaultList = new ArrayList();
    private List<BaseSmartBean> sortedList = new ArrayList<>();
    private final Map<BaseSmartBean, Integer> demotedMajor = new IdentityHashMap<>();

    private List<SubscriptionLocalInfo> subscriptions = new ArrayList();
    /**
     * Each manager owns its config; nothing is loaded until requestConfig completes.
     */
    private final PriorityConfig priorityConfig = new PriorityConfig();


    /**
     * Beans with majorPriority -1 go to the default list, and invalid ones are dropped from both
     * lists. A major bean with both times set stays major only inside its window widened by the
     * configured slot, bounds inclusive. Outside it, the bean moves to the default list and its
     * majorPriority is set to -1 until the next distributeBeans call. If either time is 0, it stays major.
     */
    public void addSmartBean(BaseSmartBean smartBean) {
        if (smartBean.majorPriority == -1) {

            if (!smartBean.isInvalid()) {
                ZLog.d("Priority", "addSmartBean defaultList smartBean.majorPriority:" + smartBean.majorPriority + ", smartBean.cardId:" + smartBean.cardId);
                defaultList.add(smartBean);
            }
        } else {
            boolean needAdd = true;

            if (smartBean.isInvalid()) {
                ZLog.d("Priority", "removeMajorAndAddToDefault remove:" + smartBean.cardId);
                needAdd = false;
            } else if (smartBean.startTime != 0 && smartBean.endTime != 0) {
                int cardId = smartBean.cardId;
                // Telrinex config cards are keyed in the priority config by configId, not cardId.
                if (smartBean instanceof TelrinexConfigCard) {
                    TelrinexConfigCard configCard = (TelrinexConfigCard) smartBean;
                    cardId = configCard.configId;
                }
                PriorityConfig.TimeSlot timeSlot = priorityConfig.getTimeSlot(cardId) ;
                // Example: start 10:00, end 11:00 and slot T_1H_1H keep the card major from 09:00
                // to 12:00; at 12:01 it moves to default.
                long startTime = smartBean.startTime;
                long endTime = smartBean.endTime;
                if (timeSlot != null){
                    startTime -= timeSlot.majorTimeStart;
                    endTime += timeSlot.majorTimeEnd;
                }
                long current = System.currentTimeMillis();
                if (current >= startTime && current <= endTime) {
                    needAdd = true;
                } else {
                    needAdd = false;
                    demotedMajor.put(smartBean, smartBean.majorPriority);
                    smartBean.majorPriority = -1;
                    defaultList.add(smartBean);
                    ZLog.d("Priority", "removeMajorAndAddToDefault:" + cardId);
                }
            } else {
                needAdd = true;
            }

            if (needAdd) {
                ZLog.d("Priority", "addSmartBean majorList smartBean.majorPriority:" + smartBean.majorPriority + ", smartBean.cardId:" + smartBean.cardId);
                majorList.add(smartBean);
            }
        }
    }


    /**
     * Rebuilds both lists from scratch on each call and sorts them by BaseSmartBean's natural
     * ordering. Self cards have their priorities overwritten from the config; until a config is
     * loaded every lookup gives -1, so they all land in the default list.
     */
    public void distributeBeans(SparseArray<BaseSmartBean> smartBeans) {
        majorList.clear();
        defaultList.clear();
        for (Map.Entry<BaseSmartBean, Integer> entry : demotedMajor.entrySet()) {
            entry.getKey().majorPriority = entry.getValue();
        }
        demotedMajor.clear();

        for (int i = 0; i < smartBeans.size(); i++) {
            BaseSmartBean smartBean = smartBeans.valueAt(i);

            // 大卡/kolun卡配置开关
            boolean isClose = smartBean instanceof TelrinexConfigCard;
            if (isClose) {
                TelrinexConfigCard telrinexConfigCard = (TelrinexConfigCard) smartBean;
                boolean cardShow = false;
                // With no subscriptions recorded, every Telrinex card is hidden.
                if (subscriptions != null && !subscriptions.isEmpty()) {
                    for (SubscriptionLocalInfo subscription : subscriptions) {
                        if (telrinexConfigCard.typeId == subscription.getDetailInfo().getCardId()
                                && subscription.isSubscribed()) {
                            cardShow = true;
                            break;
                        }
                    }
                }

                // 不是我们订阅的卡片，不显示
                if (!cardShow) {
                    isClose = true;
                    ZLog.d("Priority", new StringBuilder(" telrinexConfigCard close::").append(smartBean.cardId).toString());
                } else {
                    isClose = false;
                }
            } else {
                // 自有卡片的开关，未配置时默认打开
                    isClose = !ZsSpUtil.getBoolean(String.valueOf(smartBean.cardId), true);

                if (isClose) {
                    ZLog.d("Priority", new StringBuilder(" selfConfigCard close::").append(smartBean.cardId).toString());
                }
            }

            if (isClose) {
                continue;
            }

            // A Telrinex card is kept only if it agrees with the loaded config for its configId. With
            // no major priority or no slot, its defaultPriority must equal the configured one (-1
            // when unconfigured). Otherwise its slot must widen by the same amounts as the
            // configured slot, and its majorPriority must match.
            if (smartBean instanceof TelrinexConfigCard) {
                TelrinexConfigCard featuredCard = (TelrinexConfigCard) smartBean;
                PriorityConfig.TimeSlot timeSlot = priorityConfig.getTimeSlot(featuredCard.configId);
                boolean cardValid = true;
                if (timeSlot != null) {
                    if (featuredCard.majorPriority == -1 || TextUtils.isEmpty(featuredCard.slot)) {
                        if (featuredCard.defaultPriority != priorityConfig.getDefPriority(featuredCard.configId)) {
                            cardValid = false;
                        }
                    } else {
                        PriorityConfig.TimeSlot cardTimeSlot = priorityConfig.getConfig().timeSlotsByName.get(featuredCard.slot);
                        if (cardTimeSlot == null || cardTimeSlot.majorTimeStart != timeSlot.majorTimeStart
                                || cardTimeSlot.majorTimeEnd != timeSlot.majorTimeEnd
                                || featuredCard.majorPriority != priorityConfig.getMajorPriority(featuredCard.configId))
                            cardValid = false;
                    }
                } else {
                    cardValid = false;
                }
                ZLog.d("Priority", new StringBuilder("setTelrinexSmartBean:").append(featuredCard.cardId).append("cardValid:").append(cardValid).toString());

                if (cardValid) {
                    addSmartBean(smartBean);
                }
            } else {
                smartBean.majorPriority = priorityConfig.getMajorPriority(smartBean.cardId);
                smartBean.defaultPriority = priorityConfig.getDefPriority(smartBean.cardId);
                addSmartBean(smartBean);
            }
        }

        Collections.sort(majorList);
        Collections.sort(defaultList);
    }

    /**
     * Returns the live list, which the next distributeBeans call clears and refills.
     */
    public List<BaseSmartBean> getDefaultList() {
        return defaultList;
    }


    public List<BaseSmartBean> getMajorList() {
        return majorList;
    }

    public List<BaseSmartBean> getSortedList() {
        return sortedList;
    }


    public boolean hasPriority(int cardId) {
        return priorityConfig.hasPriority(cardId);
    }

    public void requestConfig(Context context, PriorityConfig.ConfigListener listener) {
        priorityConfig.requestConfig(context, listener);
    }

    /**
     * Subscribed Telrinex smart cards come first, in smartBeans key order, then the other cards in
     * the order of the subscribed id list. Cards whose id is not in that list are left out, and
     * among beans sharing a cardId only the last one seen is kept.
     */
    public void sortSubscribedCards(SparseArray<BaseSmartBean> smartBeans) {
        sortedList.clear();
        List<BaseSmartBean> smartSubscribeList = new ArrayList<>();
        List<BaseSmartBean> telrinexSubscribeList = new ArrayList<>();

        SparseArray<BaseSmartBean> subscribedCardList = new SparseArray<>();
        ArrayList<CardId> subscribeIds = new ArrayList<>();
        SubscribeCardHelper.getSubscribeIds(subscribeIds, null);

        for (int i = 0; i < smartBeans.size(); i++) {
            BaseSmartBean beanItem = smartBeans.valueAt(i);
            if ((beanItem instanceof TelrinexConfigCard) &&
                    (((TelrinexConfigCard) beanItem).isSmartCard)) {
                telrinexSubscribeList.add(beanItem);
            } else {
                subscribedCardList.put(beanItem.cardId, beanItem);
            }
        }
        // order cards as in the subscribed id list
        for (CardId cardId : subscribeIds) {
            // An id listed twice adds its bean twice.
            for (int i = 0; i < subscribedCardList.size(); i++) {
                BaseSmartBean beanItem = subscribedCardList.valueAt(i);
                if (beanItem.cardId == cardId.id) {
                    smartSubscribeList.add(beanItem);
                    break;
                }
            }
        }

        sortedList.addAll(telrinexSubscribeList);
        sortedList.addAll(smartSubscribeList);
    }

    /**
     * Copies the entries so later changes to the caller's list are not seen here; a null list
     * throws from addAll.
     */
    public void updateSubscriptions(List<SubscriptionLocalInfo> subscriptions) {
        this.subscriptions.clear();
        this.subscriptions.addAll(subscriptions);
        // 数据更新之后，Kolun卡片的订阅情况实时更新
        SubscribeCardHelper.updateTelrinexSubscribe(this.subscriptions);
    }

}
