/*
 * Turns changes in the card list into add, remove and replace calls on a CardListCallback, which
 * owns the displayed list. handleNewCardList diffs current and new cards in two groups:
 * TelrinexConfigCard with isSmartCard set, and everything else. It removes cards missing from the
 * new list, then inserts new ones at computed positions. updateSubscribedCards compares the stored
 * subscription string with the last one seen, rebuilds the smart cards and asks an IOrderWork to
 * fetch any that are missing. The four scratch lists are reused across calls and cleared at the
 * start of each diff.
 */
package app.card;

import android.text.TextUtils;

import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.main.HeadSceneManager;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ZLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardListDataHelper {

    private final static String TAG = "CardListDataHelper";
    /**
     * Last subscription string seen; updateSubscribedCards does its work only when the stored
     * string differs from this value, and it then replaces this value.
     */
    private String subscribeIds = "[{\"id\":1001},{\"id\":1008},{\"id\":1002},{\"id\":9000}]#[{\"id\":16},{\"id\":12},{\"id\":18}]";
    /**
     * Scratch lists holding the current and new cards split into the smart and common groups by
     * handleNewCardList.
     */
    private List<BaseSmartBean> currentSmartCards = new ArrayList<>();
    private List<BaseSmartBean> currentCommonCards = new ArrayList<>();
    private List<BaseSmartBean> newSmartCards = new ArrayList<>();
    private List<BaseSmartBean> newCommonCards = new ArrayList<>();
    private CardListCallback callback;

    public CardListDataHelper(CardListCallback callback) {
        this.callback = callback;
    }

    private void addCardAt(int position, BaseSmartBean smartBean) {
        ZLog.d(TAG, " addNewCardData position= " + position
                + ", BaseSmartBean=" + smartBean);
        if (callback != null) {
            callback.addNewCardData(position, smartBean);
        }
    }

    private void replaceAllCards(List<BaseSmartBean> replaceCards, boolean usePost) {
        ZLog.d(TAG, " clearAndAddAll resultCards=" + replaceCards);
        if (callback != null) {
            callback.clearAndAddAll(replaceCards, usePost);
        }
    }

    /**
     * Matches on cardId alone, so two distinct beans with the same id count as the same card.
     */
    private boolean containsCardId(BaseSmartBean smartBean, List<BaseSmartBean> cards) {
        for (BaseSmartBean bean : cards) {
            if (smartBean.cardId == bean.cardId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The position is only logged; the callback receives just the card id.
     */
    private void removeCardAt(int position, BaseSmartBean smartBean) {
        ZLog.d(TAG, " removeCardData position= " + position
                + ", BaseSmartBean=" + smartBean);
        if(callback != null){
            callback.removeCardData(smartBean.cardId);
        }
    }

    /**
     * Diffs currentCards against newCards by card id and reports each change through the callback.
     * A null newCards is ignored, and an empty currentCards is answered with a full replace
     * without posting.
     */
    public void handleNewCardList(List<BaseSmartBean> currentCards, List<BaseSmartBean> newCards) {
        ZLog.d(TAG, "handleNewCardListData currentCards=" + currentCards + ",newCards=" + newCards);

        if (newCards == null) {
            return;
        }

        if (currentCards.isEmpty()) {
            replaceAllCards(newCards, false);
            return;
        }

        ZLog.d(TAG, "handleNewCardListData, newCards = " + newCards.size());
        currentSmartCards.clear();
        newSmartCards.clear();
        currentCommonCards.clear();
        newCommonCards.clear();

        // Card 1100 is removed only when the new list is non-empty, and only its first occurrence.
        if (!newCards.isEmpty()) {
            for (BaseSmartBean bean : currentCards) {
                if (bean.cardId == 1100) {
                    removeCardAt(currentCards.indexOf(bean), bean);
                    break;
                }
            }
        }

        for (BaseSmartBean bean : currentCards) {
            if ((bean instanceof TelrinexConfigCard) && ((TelrinexConfigCard) bean).isSmartCard) {
                currentSmartCards.add(bean);
            } else {
                currentCommonCards.add(bean);
            }
        }
        ZLog.d(TAG, "commonCurrentCards=" + currentCommonCards.toString());
        ZLog.d(TAG, "assistantCurrentCards=" + currentSmartCards.toString());
        for (BaseSmartBean bean : newCards) {
            if ((bean instanceof TelrinexConfigCard) && ((TelrinexConfigCard) bean).isSmartCard) {
                newSmartCards.add(bean);
            } else {
                newCommonCards.add(bean);
            }
        }
        ZLog.d(TAG, "commonNewCards=" + newCommonCards.toString());
        ZLog.d(TAG, "assistantNewCards=" + newSmartCards.toString());
        Iterator<BaseSmartBean> iterator = currentSmartCards.iterator();
        while (iterator.hasNext()) {
            BaseSmartBean bean = iterator.next();
            if (!containsCardId(bean, newSmartCards)) {
                // iterator.remove prunes currentSmartCards, so the later insert step sees only the
                // smart cards that survive.
                removeCardAt(currentSmartCards.indexOf(bean) + 1, bean);
                iterator.remove();
            }
        }

        // Only Telrinex common cards are removed. currentCommonCards is not pruned, so the common
        // insert step still counts them.
        for(int i = 0; i < currentCommonCards.size(); i++){
            BaseSmartBean bean = currentCommonCards.get(i);
            if(bean instanceof TelrinexConfigCard && !containsCardId(bean, newCommonCards)){
                removeCardAt(i + 1, bean);
            }
        }

        // Each new smart card's position counts earlier new cards it compares at or above, plus
        // leading current cards until one already among the earlier new cards. For new [A,B,C] and
        // current [A,C], B at i=1 gets 1 if B.compareTo(A) >= 0; the current-card loop then stops
        // at A, so B is added at 1 + 1 = 2.
        for (int i = 0; i < newSmartCards.size(); i++) {
            BaseSmartBean newBean = newSmartCards.get(i);
            if (!containsCardId(newBean, currentSmartCards)) {
                int newCardPosition = i;
                ZLog.d(TAG, "getSmartCardPosition newBean = " + newBean
                        + " ,newCardPosition = " + newCardPosition);
                int position = 0;
                for (int j = 0; j < newCardPosition; j++) {
                    if (newBean.compareTo(newSmartCards.get(j)) >= 0) {
                        ZLog.d(TAG, "getSmartCardPosition position++ assistantNewCards.get(" + j + ") = " + newSmartCards.get(j));
                        position++;
                    }
                }
                // A view of the new smart cards that come before this one, used as the stop
                // condition below.
                List<BaseSmartBean> beforeNewCards = newSmartCards.subList(0, newCardPosition);

                for (BaseSmartBean bean : currentSmartCards) {
                    ZLog.d(TAG, "getSmartCardPosition bean = " + bean);
                    if (containsCardId(bean, beforeNewCards)) {
                        break;
                    } else {
                        if (newBean.compareTo(bean) >= 0) {
                            ZLog.d(TAG, "getSmartCardPosition position++ bean = " + bean);
                            position++;
                        }
                    }
                }
                addCardAt(position + 1, newBean);
            }
        }

        // Common insert positions start after all new smart cards and grow by one for each common
        // card inserted, so later inserts shift past earlier ones.
        int maxPosition = newSmartCards.size();
        // This local list shadows the string field of the same name.
        ArrayList<CardId> subscribeIds = new ArrayList<>();
        SubscribeCardHelper.getSubscribeIds(subscribeIds, null);

        for (int i = 0; i < newCommonCards.size(); i++) {
            BaseSmartBean newBean = newCommonCards.get(i);
            if (!containsCardId(newBean, currentCommonCards)) {
                int newId = newBean.cardId;
                int position = 0;
                // The position counts subscription ids before the new id that already have a
                // current common card. With ids [16,12,18], current cards 16 and 18 and new card
                // 12, id 16 adds 1 and id 12 stops the loop. With two new smart cards the card is
                // added at 1 + 2 + 1 = 4.
                for (CardId id : subscribeIds) {
                    if (id.id == newId) {
                        break;
                    } else {
                        for (BaseSmartBean b : currentCommonCards) {
                            if (b.cardId == id.id) {
                                position++;
                                break;
                            }
                        }
                    }
                }
                addCardAt(position + maxPosition + 1, newBean);
                maxPosition += 1;
            }
        }
    }

    /**
     * Removes template Telrinex cards whose id is missing from newCards. The loop runs over a copy,
     * so callback side effects can't disturb it.
     */
    public void removeOldTelrinexCards(List<BaseSmartBean> currentCards,
                                    List<TelrinexConfigCard> newCards) {
        ZLog.d(TAG, "removeOldTelrinexData " + "mCurrenCards=" + currentCards.toString());
        ZLog.d(TAG, "removeOldTelrinexData " + "mNewsCards=" + newCards.toString());
        // removeCardAt only logs the index it is given, so indexing into the copy is harmless.
        List<BaseSmartBean> currentTelrinexCards = new ArrayList<>(currentCards);

        for (BaseSmartBean bean : currentTelrinexCards) {
            if (bean instanceof TelrinexConfigCard) {
                boolean isContain = false;
                if (((TelrinexConfigCard) bean).isTemplate) {
                    for (TelrinexConfigCard newsCard : newCards) {
                        if (bean.cardId == newsCard.cardId) {
                            isContain = true;
                            break;
                        }

                    }
                    if (!isContain) {
                        removeCardAt(currentTelrinexCards.indexOf(bean), bean);
                    }
                }
            }
        }
    }

    /**
     * Returns false when there is no callback, when the card list is empty (after clearing the
     * display), or when the subscription string is unchanged. Otherwise it returns true after
     * rebuilding the cards.
     */
    public boolean updateSubscribedCards(List<BaseSmartBean> allCards, HeadSceneManager.IOrderWork orderWork) {
        ZLog.d(TAG, "updateSubScribeCards");
        if(callback == null){
            ZLog.d(TAG, "updateSubScribeCards == null return");
            return false;
        }
        if (allCards.isEmpty()) {
            ZLog.d(TAG, "updateSubScribeCards mCardsList.isEmpty()");
            replaceAllCards(new ArrayList<>(), true);
            return false;
        }

        ZLog.i(TAG, "isSubscribeDataChanged :  getSubscribeIds");
        String ids = SubscribeCardHelper.getSubscribeIdsFromSp();
        boolean isSubScribeDataChanged;
        // TextUtils.equals treats two nulls as equal. The field is updated here, before any
        // callback work, so repeating the call with the same stored string returns false.
        if (TextUtils.equals(subscribeIds, ids)) {
            isSubScribeDataChanged = false;
        } else {
            isSubScribeDataChanged = true;
            subscribeIds = ids;
        }

        if (!isSubScribeDataChanged) {
            ZLog.d(TAG, " Subscribe Data not Changed return");
            return false;
        }

        ArrayList<CardId> smartLists = new ArrayList<>();
        ArrayList<CardId> commonLists = new ArrayList<>();
        SubscribeCardHelper.getSubscribeIds(smartLists, commonLists);


        // Drops every non-smart card whose id appears in the common subscription list, taking the
        // first match for each id.
        for (CardId id : commonLists) {
            for (BaseSmartBean bean : allCards) {
                boolean isSmartCard = (bean instanceof TelrinexConfigCard) && ((TelrinexConfigCard) bean).isSmartCard;
                if (bean.cardId == id.id && !isSmartCard) {
                    removeCardAt(allCards.indexOf(bean), bean);
                    break;
                }
            }
        }

        // With no subscribed smart ids and no smart card present, the whole display is cleared and
        // the method reports a change.
        if(smartLists.isEmpty()){
            boolean removeDefaultCard = true;
            for (BaseSmartBean bean : allCards) {
                if ((bean instanceof TelrinexConfigCard) && ((TelrinexConfigCard) bean).isSmartCard) {
                    removeDefaultCard = false;
                    break;
                }
            }
            if (removeDefaultCard) {
                ZLog.d(TAG, " subscribeIds && koluncard isEmpty");
                replaceAllCards(new ArrayList<>(), true);
                return true;
            }
        }

        // Smart cards are collected in subscription order; ids with no matching card are left out
        // here and requested below.
        List<BaseSmartBean> smartCards = new ArrayList<>();

        for (CardId id : smartLists) {
            for (BaseSmartBean bean : allCards) {
                if (bean.cardId == id.id) {
                    smartCards.add(bean);
                    break;
                }
            }
        }
        ZLog.d(TAG, " clearSmartCardsAndAddAll resultCards=" + smartCards);
        if (callback != null) {
            callback.clearSmartCardsAndAddAll(smartCards);
        }

        // Read after the smart cards have been replaced, so the list reflects what the adapter now
        // holds.
        List<BaseSmartBean> adapterCurrentCards = callback.getCards();
        List<Integer> addIds = new ArrayList<>();

        for (CardId id : smartLists) {
            boolean isContain = false;
            for (BaseSmartBean bean : adapterCurrentCards) {
                if (bean.cardId == id.id) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                addIds.add(id.id);
            }
        }

        if (orderWork!= null && !addIds.isEmpty()) {
            for (Integer id : addIds) {
                ZLog.d(TAG, " computeNeedRequestCard--cardId=" + id);
                int cardId = id;
                // Ids in 1..999 or at least 9000 are requested as 1009, so 16 and 9000 both become
                // 1009 while 1008 is passed unchanged.
                boolean isScreenOne = (cardId > 0 && cardId < 1000) || cardId >= 9000;
                if (isScreenOne) {
                    cardId = 1009;
                }
                orderWork.connectServerSubscribeCard(cardId);
            }
        }
        return true;
    }

    /**
     * Operations the helper needs from the owner of the displayed list; removal is by card id, not
     * by position.
     */
    public interface CardListCallback {

        void addNewCardData(int position, BaseSmartBean bean);

        void removeCardData(int cardId);

        void clearAndAddAll(List<BaseSmartBean> replaceCards, boolean usePost);

        void clearSmartCardsAndAddAll(List<BaseSmartBean> smartCards) ;

        List<BaseSmartBean> getCards() ;
    }
}
