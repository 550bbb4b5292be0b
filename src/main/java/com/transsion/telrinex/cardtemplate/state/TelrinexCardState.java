/*
 * An immutable record of one card event: the card id plus flags for add, update, remove, priority
 * update and all-data-ready. Every field is final and is set once in the constructor. The flags
 * are independent, so nothing stops add and remove from both being true.
 */
package com.transsion.telrinex.cardtemplate.state;

public class TelrinexCardState {
    private final long mTelrinexCardId;
    private final boolean mIsAdd;
    private final boolean mIsUpdate;
    private final boolean mIsRemove;
    private final boolean mPriorityUpdate;
    private final boolean mIsAllDataReady;

    /**
     * Takes five booleans in a row, so the compiler cannot catch arguments given in the wrong
     * order. The order is add, update, remove, priority, ready.
     */
    public TelrinexCardState(long cardId, boolean isAdd, boolean isUpdate, boolean isRemove, boolean priorityUpdate, boolean isAllDataReady) {
        mTelrinexCardId = cardId;
        mIsAdd = isAdd;
        mIsUpdate = isUpdate;
        mIsRemove = isRemove;
        mPriorityUpdate = priorityUpdate;
        mIsAllDataReady = isAllDataReady;
    }

    public long getTelrinexCardId() {
        return mTelrinexCardId;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public boolean isAllDataReady() {
        return mIsAllDataReady;
    }

    public boolean isPriorityUpdate() {
        return mPriorityUpdate;
    }

    public boolean isRemove() {
        return mIsRemove;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    @Override
    public String toString() {
        // The label order puts remove before update, which differs from the constructor argument
        // order.
        return "TelrinexCardState{" +
                "mTelrinexCardId=" + mTelrinexCardId +
                ", mIsAdd=" + mIsAdd +
                ", mIsRemove=" + mIsRemove +
                ", mIsUpdate=" + mIsUpdate +
                ", mPriorityUpdate=" + mPriorityUpdate +
                ", isAllDataReady=" + mIsAllDataReady +
                '}';
    }
}
