/*
 * A button within a mixed card, holding either an image or a text label, with its click action
 * stored through setAction inherited from Operation.
 */
package com.transsion.telrinex.cardtemplate.bean.content.mix;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.Res;

public class OperationBtn extends Operation {

    private CardBitmap buttonImage;
    @Res
    private String buttonText;

    public OperationBtn() {
    }

    public CardBitmap getButtonImage() {
        return buttonImage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonImage(CardBitmap buttonImage) {
        this.buttonImage = buttonImage;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Image form: buttonText stays null, and the action goes through the superclass setter rather
     * than a field of this class.
     */
    public OperationBtn(CardBitmap buttonImage, CardAction clickAction) {
        this.buttonImage = buttonImage;
        setAction(clickAction);
    }

    public OperationBtn(String buttonText, CardAction clickAction) {
        // Text form: buttonImage stays null.
        this.buttonText = buttonText;
        setAction(clickAction);
    }

}
