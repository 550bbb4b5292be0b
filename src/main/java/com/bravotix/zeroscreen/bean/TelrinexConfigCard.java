/*
 * Wraps a card from the telrinex library, as a plain or a template card, together with its slot,
 * type and config ids. It sorts like any BaseSmartBean, by its priorities.
 */
package com.bravotix.zeroscreen.bean;

import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.koluncard.TelrinexCard;

public class TelrinexConfigCard extends BaseSmartBean {
    public TemplateTelrinexCard templateTelrinexCard;
    public TelrinexCard telrinexCard;
    public String slot;
    public int typeId;
    public int configId;
    public boolean isSmartCard;
    public boolean isTemplate;


    public TelrinexCard getTelrinexCard() {
        return telrinexCard;
    }

    public TemplateTelrinexCard getTemplateTelrinexCard() {
        return templateTelrinexCard;
    }

    public void setTelrinexCard(TelrinexCard telrinexCard) {
        this.telrinexCard = telrinexCard;
    }

    public void setTemplateTelrinexCard(TemplateTelrinexCard templateTelrinexCard) {
        this.templateTelrinexCard = templateTelrinexCard;
    }

    /**
     * Takes over the config fields, both card references and both priorities from another card, so
     * compareTo follows the new values. startTime, endTime and cardId keep their current values,
     * and a null argument changes nothing.
     */
    public void update(TelrinexConfigCard telrinexConfigCard) {
        if (telrinexConfigCard == null) return;
        this.typeId = telrinexConfigCard.typeId;
        this.configId = telrinexConfigCard.configId;
        this.slot = telrinexConfigCard.slot;
        this.isSmartCard = telrinexConfigCard.isSmartCard;
        this.isTemplate = telrinexConfigCard.isTemplate;
        this.defaultPriority = telrinexConfigCard.defaultPriority;
        this.majorPriority = telrinexConfigCard.majorPriority;
        this.templateTelrinexCard = telrinexConfigCard.templateTelrinexCard;
        this.telrinexCard = telrinexConfigCard.telrinexCard;
    }

}
