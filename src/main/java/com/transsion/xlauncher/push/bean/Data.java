/*
 * A push record filled by Gson from JSON keys through the SerializedName mappings, or built in
 * code with Data.Builder, which can write itself into ContentValues for storage. The builder sets
 * only the push id, material code, validity window and item. On a built object the network,
 * material id and name, create time and isH5 fields keep their default zero or null values.
 * onAddToDatabase writes the code and the window, then hands the same values and the code to the
 * item, so mItem must be non-null by then.
 */
package com.transsion.xlauncher.push.bean;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class Data extends BaseData {

    @SerializedName("network")
    private String mNetwork;

    @SerializedName("pushId")
    private int mPushId;

    @SerializedName("materielId")
    private long mMaterialId;

    @SerializedName("materielName")
    private String mMaterialName;

    @SerializedName("createTime")
    private long mCreateTime;

    @SerializedName("materielCode")
    private int mMaterialCode;

    @SerializedName("validStart")
    private long mValidStart;

    @SerializedName("validEnd")
    private long mValidEnd;

    @SerializedName("item")
    private Item mItem;

    /**
     * Read as an int flag, as parsed from the isH5 key.
     */
    @SerializedName("isH5")
    private int mIsH5;

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getIsH5() {
        return mIsH5;
    }

    public Item getItem() {
        return mItem;
    }

    @Override
    public int getMaterialCode() {
        return mMaterialCode;
    }

    public long getMaterialId() {
        return mMaterialId;
    }

    public String getMaterialName() {
        return mMaterialName;
    }

    public String getNetwork() {
        return mNetwork;
    }

    @Override
    public int getPushId() {
        return mPushId;
    }

    @Override
    public long getValidEnd() {
        return mValidEnd;
    }

    @Override
    public long getValidStart() {
        return mValidStart;
    }


    /**
     * Private, so Builder is the only way code can construct a Data; Gson fills parsed records
     * without calling this constructor.
     */
    private Data(Builder builder) {
        mPushId = builder.mPushId;
        mMaterialCode = builder.mMaterialCode;
        mValidStart = builder.mValidStart;
        mValidEnd = builder.mValidEnd;
        mItem = builder.mItem;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        values.put("materielCode", mMaterialCode);
        values.put("validStart", mValidStart);
        values.put("validEnd", mValidEnd);
        // Requires an item: a record parsed without an "item" key, or built without setItem, has
        // null here, and this call throws NullPointerException.
        mItem.onAddToDatabase(values, mMaterialCode);
    }

    /**
     * Lets code change the code after parsing; the new value is what onAddToDatabase writes and
     * passes on to the item.
     */
    public void setMaterialCode(int mMaterialCode) {
        this.mMaterialCode = mMaterialCode;
    }

    /**
     * Each setter returns the same builder for chaining; fields never set stay 0 or null, and
     * build() does no checks.
     */
    public static class Builder {

        private int mPushId;
        private int mMaterialCode;
        private long mValidStart;
        private long mValidEnd;
        private Item mItem;

        public Data build() {
            return new Data(this);
        }

        public Builder setItem(Item item) {
            this.mItem = item;
            return this;
        }

        public Builder setMaterialCode(int materialCode) {
            this.mMaterialCode = materialCode;
            return this;
        }

        public Builder setPushId(int pushId) {
            this.mPushId = pushId;
            return this;
        }

        public Builder setValidEnd(long validEnd) {
            this.mValidEnd = validEnd;
            return this;
        }

        public Builder setValidStart(long validStart) {
            this.mValidStart = validStart;
            return this;
        }
    }
}
