/*
 * Holds one entry of the smart scene card list. An entry has a card id, either plain title and
 * description text or a subscription info object, a category, a priority, an added time and a row
 * type from ItemType. Entries order naturally by where their category sits in
 * SmartSceneCategoryHelper.sCategoryOrderList, so sorting groups them in that category order.
 */
package com.bravotix.zeroscreen.adpter;

import com.bravotix.zeroscreen.util.SmartSceneCategoryHelper;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;

public class SmartSceneItem implements Comparable<SmartSceneItem> {

    public int cardId;//卡片id
    public String title;//卡片标题
    public String desc;//卡片描述
    public int category;//卡片的category
    public int priority;//卡片优先级
    public long addedTime;//卡片添加时间
    public int type;//卡片类型

    /**
     * This field is set only by the subscription constructor or setDescription, and stays null for
     * text-based items.
     */
    private SubscriptionLocalInfo description;

    public SubscriptionLocalInfo getDescription() {
        return description;
    }

    public void setDescription(SubscriptionLocalInfo description) {
        this.description = description;
    }

    /**
     * The unread flag is included in toString but does not affect ordering.
     */
    public boolean isUnreadItem;

    public void setUnreadItem(boolean unreadItem) {
        isUnreadItem = unreadItem;
    }

    /**
     * These row type values are passed as the type argument to each constructor.
     */
    public interface ItemType {
        int ITEM_HEAD = 1000;
        int ITEM_LINE = 1001;
        int ITEM_DEFAULT = 1002;
        int ITEM_TELRINEX = 1003;
    }

    /**
     * This constructor leaves priority and addedTime at 0.
     */
    public SmartSceneItem(int cardId, String title, String desc, int category, int type) {
        this.title = title;
        this.desc = desc;
        this.cardId = cardId;
        this.category = category;
        this.type = type;
    }

    public SmartSceneItem(int cardId, SubscriptionLocalInfo description, int category, int priority, long addedTime, int type) {
        this.cardId = cardId;
        this.description = description;
        this.category = category;
        this.type = type;
        this.priority = priority;
        this.addedTime = addedTime;
    }

    public SmartSceneItem(int cardId, String title, int category, int type) {
        this.cardId = cardId;
        this.title = title;
        this.category = category;
        this.type = type;
        // Title-only items get the largest possible priority and added time. The other
        // constructors either take these values or leave them at 0.
        this.priority = Integer.MAX_VALUE;
        this.addedTime = Long.MAX_VALUE;
    }

    @Override
    public String toString() {
        return "SmartSceneItem{" + "cardId=" + cardId + ", category=" + category + ", priority=" + priority + ", addedTime=" + addedTime + ", isUnreadItem=" + isUnreadItem + '}';
    }

    @Override
    public int compareTo(SmartSceneItem o) {
        // The order comes from the categories' index difference, so priority and time are ignored.
        // A category not in the list gets index -1 and sorts before every listed one. For example,
        // with an order list of [5, 2], category 2 compared with 5 gives 1 - 0 = 1, so it sorts
        // after.
        return (SmartSceneCategoryHelper.sCategoryOrderList.indexOf(this.category)) - (SmartSceneCategoryHelper.sCategoryOrderList.indexOf(o.category));
    }
}
