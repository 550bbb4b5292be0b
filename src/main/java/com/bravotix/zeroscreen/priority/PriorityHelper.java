/*
 * Keeps the ordered list of zero-screen cards. Incoming beans are split by cardId into two
 * SparseArrays, common cards and smart cards, and the shared SmartBeanManager ranks them. Every
 * update path changes one or both maps and then calls rebuildSortedList. That call refills
 * sortedCards and returns it. The same list object is cleared and refilled in place each time, so
 * any reference a caller kept from an earlier call reflects later rebuilds. init only forwards a
 * config request to that same cardStore.
 */
package com.bravotix.zeroscreen.priority;

import android.content.Context;
import android.util.SparseArray;

import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.bean.TelrinexInfoBean;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriorityHelper {
    private static final String TAG = "PriorityHelper";

    /**
     * Output list: every public update method returns this one instance rather than a copy.
     */
    private List<BaseSmartBean> sortedCards;
    /**
     * Keyed by cardId, so putting a second card with the same id replaces the first; the same
     * holds for smartCards.
     */
    private SparseArray<BaseSmartBean> commonCards;
    private SparseArray<BaseSmartBean> smartCards;

    private final SmartBeanManager cardStore;

    public PriorityHelper() {
        sortedCards = new ArrayList<>();
        commonCards = new SparseArray<>();
        smartCards = new SparseArray<>();
        cardStore = new SmartBeanManager();
    }

    /**
     * Hands smart cards to cardStore, re-sorts common cards only when asked, then concatenates the
     * major, default and sorted lists in that order. Callers pass true when common cards changed
     * and false when only smart cards changed.
     */
    private void rebuildSortedList(boolean reSortSubscribed) {
        cardStore.distributeBeans(smartCards);

        if (reSortSubscribed) {
            cardStore.sortSubscribedCards(commonCards);
        }

        final List<BaseSmartBean> majorList = cardStore.getMajorList();
        final List<BaseSmartBean> defaultList = cardStore.getDefaultList();
        final List<BaseSmartBean> sortedList = cardStore.getSortedList();

        // Clearing before the addAll calls keeps cards from the previous rebuild from being
        // appended twice.
        sortedCards.clear();

        sortedCards.addAll(majorList);
        sortedCards.addAll(defaultList);
        sortedCards.addAll(sortedList);

        // Keep only 3 smart cards
        if (sortedCards != null && !sortedCards.isEmpty()) {
            int smartCardNum = 0;
            // Uses an explicit iterator so cards can be removed during traversal without a
            // ConcurrentModificationException. For example, with smart cards A, B, C, D, E in
            // final order, A to C are counted and D and E are removed; non-smart cards are never
            // removed whatever their position.
            for (Iterator<BaseSmartBean> iterator = sortedCards.iterator();
                 iterator.hasNext(); ) {
                BaseSmartBean bean = iterator.next();
                ZLog.i(TAG, "final sort cardId:" + bean.cardId);
                if (bean instanceof TelrinexConfigCard) {
                    if (((TelrinexConfigCard) bean).isSmartCard) {
                        if (smartCardNum == 3) {
                            iterator.remove();
                            continue;
                        }
                        smartCardNum++;
                    }
                }
            }
        }
    }

    /**
     * Each card is tried as common first, then as smart; a card that fits neither is logged and
     * stored nowhere. A null or empty list does nothing.
     */
    private void addTelrinexCards(List<TelrinexConfigCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        for (TelrinexConfigCard card : cards) {
            if (addCommonCard(card)) {
                ZLog.i(TAG, "commonTelrinexCards CardId:" + card.cardId);
            } else if (addSmartCard(card)) {
                ZLog.i(TAG, "smartTelrinexCards.put CardId:" + card.cardId);
            } else {
                ZLog.i(TAG, "invalid configCardId:" + card.configId + ",cardId:"
                        + card.cardId);
            }
        }
    }

    /**
     * Template cards count as common even when flagged smart: isSmartCard=true with
     * isTemplate=true goes to commonCards.
     */
    private boolean addCommonCard(TelrinexConfigCard card) {
        // A Telrinex card that is not a smart card, or is a template -> Common Card!
        if (!card.isSmartCard || card.isTemplate) {
            ZLog.i(TAG, "CommonTelrinexCards.update CardId:" + card.cardId);
            commonCards.put(card.cardId, card);
            return true;
        }
        return false;
    }

    /**
     * Only reached by smart, non-template cards. Returns false, storing nothing, when cardStore
     * reports no priority for the configId.
     */
    private boolean addSmartCard(TelrinexConfigCard card) {
        if (!cardStore.hasPriority(card.configId)) return false;

        // Otherwise -> Smart card!
        smartCards.put(card.cardId, card);
        ZLog.i(TAG, "updateSmartTelrinexCard configCardId=" + card.configId
                + ",cardId=" + card.cardId);
        return true;
    }

    /**
     * Searches the rebuilt list, not the maps, and matches by cardId only. A card dropped by the
     * three-smart-card cap, or added but not yet rebuilt, reports false.
     */
    public boolean containsCard(TelrinexConfigCard configCard) {
        for (BaseSmartBean bean : sortedCards) {
            if (bean.cardId == configCard.cardId) return true;
        }
        return false;
    }

    /**
     * The smart map is checked first; removing a smart card rebuilds without re-sorting common
     * cards. An unknown id changes nothing and returns the current list as it is.
     */
    public List<BaseSmartBean> removeCard(int cardId) {
        ZLog.i(TAG, "removeTelrinexCard configCardId:" + cardId);
        BaseSmartBean card = smartCards.get(cardId);
        if (card != null) {
            smartCards.remove(cardId);
            rebuildSortedList(false);
        } else {
            card = commonCards.get(cardId);
            if (card != null) {
                commonCards.remove(cardId);
                rebuildSortedList(true);
            }
        }
        return sortedCards;
    }

    public void init(Context context, PriorityConfig.ConfigListener listener) {
        cardStore.requestConfig(context, listener);
    }

    /**
     * Replaces all content: both maps are cleared, so cards added earlier through
     * updateTelrinexCards are lost unless they arrive again inside the bean with cardId 1009. It
     * works on a copy, so the caller's list is not modified; smartBeans must not be null because
     * toString is called on it first.
     */
    public List<BaseSmartBean> updateSmartBeans(List<BaseSmartBean> smartBeans) {
        ZLog.d(TAG, "start smartBean list:" + smartBeans.toString());
        commonCards.clear();
        smartCards.clear();
        List<BaseSmartBean> beans = new ArrayList<>();
        beans.addAll(smartBeans);
        for (Iterator<BaseSmartBean> iterator = beans.iterator(); iterator.hasNext(); ) {
            BaseSmartBean bean = iterator.next();
            // Only the first matching bean is unpacked, and the break stops the scan. The bean
            // itself is removed so it is not also stored as an ordinary common card.
            if (bean instanceof TelrinexInfoBean && bean.cardId == 1009) {
                addTelrinexCards(((TelrinexInfoBean) bean).getTelrinexCards());
                ZLog.d(TAG, "connectServer kolunsize::"
                        + ((TelrinexInfoBean) bean).getTelrinexCards().size());
                iterator.remove(); // Telrinex cards are kept separately from the bean list
                break;
            }
        }

        // Runs after the Telrinex cards were added, so an ordinary bean with the same cardId as a
        // Telrinex common card overwrites it.
        for (BaseSmartBean bean : beans) {
            commonCards.put(bean.cardId, bean);
        }

        rebuildSortedList(true);
        ZLog.d(TAG, " final SmartBeanList:" + sortedCards.toString());

        return sortedCards;
    }

    /**
     * Adds to the existing maps without clearing them, then always re-sorts, because common cards
     * may have changed.
     */
    public void updateTelrinexCards(List<TelrinexConfigCard> telrinexInfoBeanList) {
        addTelrinexCards(telrinexInfoBeanList);
        rebuildSortedList(true);
    }

    /**
     * A common card needs a re-sort, a smart card only needs redistribution, and a card that is
     * neither returns the list without any rebuild.
     */
    public List<BaseSmartBean> updateTelrinexCard(TelrinexConfigCard configCard) {
        if (addCommonCard(configCard)) {
            rebuildSortedList(true);
            return sortedCards;
        }
        if (addSmartCard(configCard)) {
            rebuildSortedList(false);
            return sortedCards;
        }
        return sortedCards;
    }

    /**
     * sortedCards is not rebuilt here; the list changes only on the next update or removal call.
     */
    public void updateSubscriptions(List<SubscriptionLocalInfo> subscriptions) {
        cardStore.updateSubscriptions(subscriptions);
    }
}
