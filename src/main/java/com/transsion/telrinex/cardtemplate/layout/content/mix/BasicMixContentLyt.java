/*
 * Describes a mixed card content that adds to the text layouts of BasicTextContentLyt a label
 * image layout, a reminder info layout and four visibility flags, for the bottom switch, the
 * operation button icon and operation buttons one and two. The two constructors differ: the
 * no-argument one hides the switch by default, while the full one takes that flag from its
 * argument. Neither constructor sets the reminder layout, so it stays null until
 * setReminderInfoLyt is called. The ContentId annotation ties the class to CONTENT_ID_MIX.
 */
package com.transsion.telrinex.cardtemplate.layout.content.mix;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_MIX)
public class BasicMixContentLyt extends BasicTextContentLyt {
    // 标签图像的布局
    private LabelImageLyt labelImageLyt;
    // 底部的 switch 是否不可见，默认不可见
    private boolean isOperationSwitchInvisible;
    // 操作按钮的图标是否不可见
    private boolean isIconInvisible;
    // 操作按钮 one 是否不可见
    private boolean isOperationalBtnOneInvisible;
    // 操作按钮 two 是否不可见
    private boolean isOperationalBtnTwoInvisible;
    // 提醒信息布局
    private ReminderInfoLyt reminderInfoLyt;
    /**
     * Only the switch flag is set here; the icon flag and both button flags keep false, and the
     * label image and reminder layouts stay null.
     */
    public BasicMixContentLyt() {
        super();
        isOperationSwitchInvisible = true;
    }

    
    
    public LabelImageLyt getLabelImageLyt() {
		return labelImageLyt;
	}



	public ReminderInfoLyt getReminderInfoLyt() {
		return reminderInfoLyt;
	}



	public boolean isIconInvisible() {
		return isIconInvisible;
	}



	public boolean isOperationSwitchInvisible() {
		return isOperationSwitchInvisible;
	}



	public boolean isOperationalBtnOneInvisible() {
		return isOperationalBtnOneInvisible;
	}



	public boolean isOperationalBtnTwoInvisible() {
		return isOperationalBtnTwoInvisible;
	}


	public void setIconInvisible(boolean isIconInvisible) {
		this.isIconInvisible = isIconInvisible;
	}



	public void setLabelImageLyt(LabelImageLyt labelImageLyt) {
		this.labelImageLyt = labelImageLyt;
	}



	public void setOperationSwitchInvisible(boolean isOperationSwitchInvisible) {
		this.isOperationSwitchInvisible = isOperationSwitchInvisible;
	}



	public void setOperationalBtnOneInvisible(boolean isOperationalBtnOneInvisible) {
		this.isOperationalBtnOneInvisible = isOperationalBtnOneInvisible;
	}



	public void setOperationalBtnTwoInvisible(boolean isOperationalBtnTwoInvisible) {
		this.isOperationalBtnTwoInvisible = isOperationalBtnTwoInvisible;
	}



	public void setReminderInfoLyt(ReminderInfoLyt reminderInfoLyt) {
		this.reminderInfoLyt = reminderInfoLyt;
	}



	/**
	 * Unlike the parent constructor, this one takes the label image layout first and the text
	 * layouts after it. The switch flag comes last and is taken as given, so passing false here
	 * clears the true default that the no-argument constructor would set.
	 */
	public BasicMixContentLyt(LabelImageLyt labelImageLyt, MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt,
                              SecondaryInfoLyt secondaryInfoLyt, boolean isIconInvisible,
                              boolean isOperationalBtnOneInvisible, boolean isOperationalBtnTwoInvisible,
                              boolean isOperationSwitchInvisible) {
        super(mainInfoLyt, primaryInfoLyt, secondaryInfoLyt);
        this.labelImageLyt = labelImageLyt;
        this.isIconInvisible = isIconInvisible;
        this.isOperationalBtnOneInvisible = isOperationalBtnOneInvisible;
        this.isOperationalBtnTwoInvisible = isOperationalBtnTwoInvisible;
        this.isOperationSwitchInvisible = isOperationSwitchInvisible;
    }
}
