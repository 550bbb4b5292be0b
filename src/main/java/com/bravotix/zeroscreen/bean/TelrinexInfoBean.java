package com.bravotix.zeroscreen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The card-template cards, carried together as one bean (card id 1009) among the smart beans.
 */
public class TelrinexInfoBean extends BaseSmartBean {
    private List<TelrinexConfigCard> telrinexCards = new ArrayList<>();

    public List<TelrinexConfigCard> getTelrinexCards() {
        return telrinexCards;
    }

    public void setTelrinexCards(List<TelrinexConfigCard> telrinexCards) {
        this.telrinexCards = telrinexCards;
    }
}
