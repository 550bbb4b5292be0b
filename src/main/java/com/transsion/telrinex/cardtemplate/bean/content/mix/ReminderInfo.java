package com.transsion.telrinex.cardtemplate.bean.content.mix;

import com.transsion.telrinex.cardtemplate.bean.base.Res;

/**
 * The two reminder texts shown at the end of the mix content.
 */
public class ReminderInfo {
    @Res
    private String textOne;
    @Res
    private String textTwo;

    public ReminderInfo() {
    }

    public ReminderInfo(String textOne, String textTwo) {
        this.textOne = textOne;
        this.textTwo = textTwo;
    }

    public String getTextOne() {
        return textOne;
    }

    public String getTextTwo() {
        return textTwo;
    }

    public void setTextOne(String textOne) {
        this.textOne = textOne;
    }

    public void setTextTwo(String textTwo) {
        this.textTwo = textTwo;
    }
}
