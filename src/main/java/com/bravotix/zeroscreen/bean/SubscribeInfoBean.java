/*
 * Holds one row of a card-subscription list and passes it between components as a Parcelable. By
 * the field comments, a row is a section header, a title row, or a card that is subscribed or
 * unsubscribed. Card rows are made through Builder, and build() copies its fields into the bean;
 * title rows use the two-argument constructor. writeToParcel, readFromParcel and the Parcel
 * constructor all use one fixed field order. Any new field must therefore be written and read at
 * the same position in all three, or every later value is read into the wrong field.
 */
package com.bravotix.zeroscreen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeInfoBean implements Parcelable {

    public int cardId;
    public int titleRes;//标题
    public int cardIconResId;//当前推荐板块的图片资源
    public int cardBgResId;
    public int cardTitleResId;//标题资源id
    public int cardDescriptionResId;//描述资源id
    /**
     * Only the value 1 counts as shown in showRedDot(); 0, 2 or any other value reads as hidden.
     */
    public int showRedDot;//是否显示红点，0不显示，1显示
    /**
     * The default 2 only survives where no constructor overwrites it. The Builder path copies the
     * builder's value, which is 0 (header) if never set, and the title constructor sets 1.
     */
    public int subscribeState = 2;//订阅状态，0头部，1标题，2未订阅，3已订阅
    /**
     * The Builder constructor does not copy this field or titleRes, so built cards keep true here
     * and 0 for titleRes; only the title constructor and parceling set them.
     */
    public boolean subscribed = true;
    public boolean isTemplateInfo;
    public boolean isDefaultCard;
    public String cardIconUrl;//当前推荐板块的图片路径
    public String cardBgUrl;
    public String cardDarkBgUrl;
    public String cardTitle;//标题
    public String cardDescription;//描述
    public boolean isSmartCardInfo;//是否为端内配置的卡片信息（订阅）

    public static final int SUBSCRIBE_STATE_HEADER = 0;
    public static final int SUBSCRIBE_STATE_TITLE = 1;
    public static final int SUBSCRIBE_STATE_UNSUBSCRIBED = 2;
    public static final int SUBSCRIBE_STATE_SUBSCRIBED = 3;

    /**
     * Copies every card field from the builder. Because Builder has no setter for subscribeState,
     * a built bean always starts at 0 here unless setSubscribeState is called afterwards.
     */
    public SubscribeInfoBean(Builder builder) {
        cardId = builder.cardId;
        cardIconUrl = builder.cardIconUrl;
        cardBgUrl = builder.cardBgUrl;
        cardDarkBgUrl = builder.cardDarkBgUrl;
        cardTitle = builder.cardTitle;
        cardDescription = builder.cardDescription;
        cardIconResId = builder.cardIconResId;
        cardBgResId = builder.cardBgResId;
        cardTitleResId = builder.cardTitleResId;
        cardDescriptionResId = builder.cardDescriptionResId;
        showRedDot = builder.showRedDot;
        isSmartCardInfo = builder.isSmartCardInfo;
        subscribeState = builder.subscribeState;
        isTemplateInfo = builder.isTemplateInfo;
        isDefaultCard = builder.isDefaultCard;
    }

    /**
     * Makes a title row: only the title string resource, the state 1 and the subscribed flag are
     * set, and all card fields stay at their Java defaults.
     */
    public SubscribeInfoBean(int titleRes, boolean subscribed) {
        this.titleRes = titleRes;
        this.subscribeState = SUBSCRIBE_STATE_TITLE;
        this.subscribed = subscribed;
    }

    public int getSubscribeState() {
        return subscribeState;
    }

    public void setSubscribeState(int subscribeState) {
        this.subscribeState = subscribeState;
    }

    /**
     * Clearing the flag to 0 makes showRedDot() false until showRedDot is set to 1 again.
     */
    public void resetRedDot(){
        showRedDot = 0;
    }

    public boolean showRedDot() {
        return showRedDot == 1;
    }

    /**
     * Leaves out titleRes, subscribed and the three boolean card flags, so two beans that differ
     * only in those print the same.
     */
    @Override
    public String toString() {
        return "SubscribeInfoBean{" +
                "cardId=" + cardId +
                ", cardIconUrl='" + cardIconUrl + '\'' +
                ", cardBgUrl='" + cardBgUrl + '\'' +
                ", cardDarkBgUrl='" + cardDarkBgUrl + '\'' +
                ", cardIconResId=" + cardIconResId +
                ", cardBgResId=" + cardBgResId +
                ", cardTitleResId=" + cardTitleResId +
                ", cardTitle='" + cardTitle + '\'' +
                ", cardDescriptionResId=" + cardDescriptionResId +
                ", cardDescription='" + cardDescription + '\'' +
                ", showRedDot=" + showRedDot +
                ", subscribeState=" + subscribeState +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes (1 or 0) and read back with != 0. The last four values
     * must stay in this order to match the two readers below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cardId);
        dest.writeString(this.cardIconUrl);
        dest.writeString(this.cardBgUrl);
        dest.writeString(this.cardDarkBgUrl);
        dest.writeInt(this.cardIconResId);
        dest.writeInt(this.cardBgResId);
        dest.writeInt(this.cardTitleResId);
        dest.writeString(this.cardTitle);
        dest.writeInt(this.cardDescriptionResId);
        dest.writeString(this.cardDescription);
        dest.writeInt(this.showRedDot);
        dest.writeInt(this.subscribeState);
        dest.writeInt(this.titleRes);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTemplateInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultCard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSmartCardInfo ? (byte) 1 : (byte) 0);
    }

    /**
     * Fills an existing bean in place with the same read order as writeToParcel. Calling it on a
     * parcel written in another order shifts every later field.
     */
    public void readFromParcel(Parcel source) {
        this.cardId = source.readInt();
        this.cardIconUrl = source.readString();
        this.cardBgUrl = source.readString();
        this.cardDarkBgUrl = source.readString();
        this.cardIconResId = source.readInt();
        this.cardBgResId = source.readInt();
        this.cardTitleResId = source.readInt();
        this.cardTitle = source.readString();
        this.cardDescriptionResId = source.readInt();
        this.cardDescription = source.readString();
        this.showRedDot = source.readInt();
        this.subscribeState = source.readInt();
        this.titleRes = source.readInt();
        this.subscribed = source.readByte() != 0;
        this.isTemplateInfo = source.readByte() != 0;
        this.isDefaultCard = source.readByte() != 0;
        this.isSmartCardInfo = source.readByte() != 0;
    }

    /**
     * Same read sequence as readFromParcel. Field initializers still run first, then subscribed is
     * read from the parcel.
     */
    protected SubscribeInfoBean(Parcel in) {
        this.cardId = in.readInt();
        this.cardIconUrl = in.readString();
        this.cardBgUrl = in.readString();
        this.cardDarkBgUrl = in.readString();
        this.cardIconResId = in.readInt();
        this.cardBgResId = in.readInt();
        this.cardTitleResId = in.readInt();
        this.cardTitle = in.readString();
        this.cardDescriptionResId = in.readInt();
        this.cardDescription = in.readString();
        this.showRedDot = in.readInt();
        this.subscribeState = in.readInt();
        this.titleRes = in.readInt();
        this.subscribed = in.readByte() != 0;
        this.isTemplateInfo = in.readByte() != 0;
        this.isDefaultCard = in.readByte() != 0;
        this.isSmartCardInfo = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild beans from a parcel through the protected Parcel constructor, and
     * allocate typed arrays for parceled lists.
     */
    public static final Creator<SubscribeInfoBean> CREATOR = new Creator<SubscribeInfoBean>() {
        @Override
        public SubscribeInfoBean createFromParcel(Parcel source) {
            return new SubscribeInfoBean(source);
        }

        @Override
        public SubscribeInfoBean[] newArray(int size) {
            return new SubscribeInfoBean[size];
        }
    };


    /**
     * Fields stay at Java defaults unless their setter is called: 0 for ids and states, false for
     * flags, null for strings.
     */
    public static class Builder {
        int cardId;
        int cardIconResId;//当前推荐板块的图片资源
        int cardBgResId;
        int cardTitleResId;//标题资源id
        int cardDescriptionResId;//描述资源id
        int showRedDot;//是否显示红点，0不显示，1显示
        /**
         * No setter assigns this field, so it is always 0 when build() copies it.
         */
        int subscribeState;//订阅状态，0头部，1标题，2未订阅，3已订阅
        boolean isTemplateInfo;
        boolean isSmartCardInfo;//是否为端内配置的卡片信息（订阅）
        boolean isDefaultCard;
        String cardIconUrl;//当前推荐板块的图片路径
        String cardBgUrl;
        String cardDarkBgUrl;
        String cardTitle;//标题
        String cardDescription;//描述


        public Builder cardId(int cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder cardIconUrl(String iconUrl) {
            this.cardIconUrl = iconUrl;
            return this;
        }

        public Builder cardBgUrl(String cardBgUrl) {
            this.cardBgUrl = cardBgUrl;
            return this;
        }

        public Builder cardDarkBgUrl(String cardDarkBgUrl) {
            this.cardDarkBgUrl = cardDarkBgUrl;
            return this;
        }

        public Builder cardIconResId(int iconResId) {
            this.cardIconResId = iconResId;
            return this;
        }
        public Builder cardBgResId(int bgResId) {
            this.cardBgResId = bgResId;
            return this;
        }

        public Builder cardTitleResId(int titleResId) {
            this.cardTitleResId = titleResId;
            return this;
        }

        public Builder cardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
            return this;
        }

        public Builder cardDescriptionResId(int descriptionResId) {
            this.cardDescriptionResId = descriptionResId;
            return this;
        }

        public Builder cardDescription(String description) {
            this.cardDescription = description;
            return this;
        }

        /**
         * Takes an int, not a boolean; pass 1 to show the dot, since showRedDot() tests for
         * exactly 1.
         */
        public Builder isShowRedDot(int showRedDot) {
            this.showRedDot = showRedDot;
            return this;
        }

        public Builder isSmartCardInfo(boolean isSmartCardInfo) {
            this.isSmartCardInfo = isSmartCardInfo;
            return this;
        }
        public Builder isDefaultCard(boolean isDefaultCard) {
            this.isDefaultCard = isDefaultCard;
            return this;
        }

        public Builder isTemplateInfo(boolean isTemplateInfo) {
            this.isTemplateInfo = isTemplateInfo;
            return this;
        }

        public SubscribeInfoBean build() {
            return new SubscribeInfoBean(this);
        }
    }
}
