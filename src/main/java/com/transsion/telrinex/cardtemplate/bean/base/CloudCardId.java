/*
 * Value key for a cloud card built from an int type and a long id. equals and hashCode both use
 * exactly these two fields, so it can serve as a map key, and toString joins them with an
 * underscore, e.g. type 3 and id 42 give "3_42".
 */
package com.transsion.telrinex.cardtemplate.bean.base;

import java.util.Objects;

public class CloudCardId {
    private int cardType;
    private long cardId;

    public CloudCardId(int cardType, long cardId) {
        this.cardType = cardType;
        this.cardId = cardId;
    }

    public CloudCardId() {
    }

    public long getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public String toString() {
        return cardType + "_" + cardId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CloudCardId with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        CloudCardId that = (CloudCardId) o;
        return cardType == that.cardType && cardId == that.cardId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal keys always hash alike.
        return Objects.hash(cardType, cardId);
    }
}
