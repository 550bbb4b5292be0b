/*
 * Content for the mixed card type: the basic text fields from BasicTextContent, plus a labelled
 * image and one of three extras, which are a pair of buttons, a switch or a reminder. Each
 * multi-argument constructor forwards the main, primary and secondary info and the click action to
 * the superclass, sets the label image, and fills only the extra matching its variant, leaving the
 * others null. The setters allow any combination, including none, so code reading this object
 * cannot infer the variant from which constructor ran.
 */
package com.transsion.telrinex.cardtemplate.bean.content.mix;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.image.LabelImage;

/**
 * 30000 : 卡片内容ID
 * Return 卡片内容
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_MIX)
public class CardContentTypeMix extends BasicTextContent {

    /**
     * Shared by all three variants; every multi-argument constructor sets it.
     */
    @Res
    private LabelImage labelImage;

    @Res
    private OperationBtn operationBtnOne;

    @Res
    private OperationBtn operationBtnTwo;

    @Res
    private ReminderInfo reminderInfo;

    private OperationSwitch operationSwitch;

    public CardContentTypeMix() {
    }

    public LabelImage getLabelImage() {
        return labelImage;
    }

    public OperationBtn getOperationBtnOne() {
        return operationBtnOne;
    }

    public OperationBtn getOperationBtnTwo() {
        return operationBtnTwo;
    }

    public OperationSwitch getOperationSwitch() {
        return operationSwitch;
    }

    public ReminderInfo getReminderInfo() {
        return reminderInfo;
    }

    public void setLabelImage(LabelImage labelImage) {
        this.labelImage = labelImage;
    }

    public void setOperationBtnOne(OperationBtn operationBtnOne) {
        this.operationBtnOne = operationBtnOne;
    }

    public void setOperationBtnTwo(OperationBtn operationBtnTwo) {
        this.operationBtnTwo = operationBtnTwo;
    }

    public void setOperationSwitch(OperationSwitch operationSwitch) {
        this.operationSwitch = operationSwitch;
    }

    public void setReminderInfo(ReminderInfo reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    // 双按钮
    public CardContentTypeMix(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, OperationBtn operationBtnOne, OperationBtn operationBtnTwo, CardAction clickAction) {
        super(mainInfo, primaryInfo, secondaryInfo, clickAction);
        this.labelImage = labelImage;
        // The two buttons are stored in the order passed, while operationSwitch and reminderInfo
        // stay null.
        this.operationBtnOne = operationBtnOne;
        this.operationBtnTwo = operationBtnTwo;
    }

    // 开关
    public CardContentTypeMix(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, OperationSwitch operationSwitch, CardAction clickAction) {
        super(mainInfo, primaryInfo, secondaryInfo, clickAction);
        this.labelImage = labelImage;
        // Switch variant: both buttons and reminderInfo remain null.
        this.operationSwitch = operationSwitch;
    }

    // 提示信息
    public CardContentTypeMix(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage, ReminderInfo reminderInfo, CardAction clickAction) {
        super(mainInfo, primaryInfo, secondaryInfo, clickAction);
        this.labelImage = labelImage;
        // Reminder variant: both buttons and operationSwitch remain null.
        this.reminderInfo = reminderInfo;
    }
}
