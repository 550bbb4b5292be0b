package com.transsion.telrinex.cardtemplate.bean.content.mix;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;

/**
 * The switch of the mix content. Each toggle sends its action with the on or off operation type.
 */
public class OperationSwitch extends Operation {

    public OperationSwitch() {
    }

    public OperationSwitch(CardAction switchAction) {
        setAction(switchAction);
    }
}
