/*
 * Describes the layout of an image-and-text card content. It reuses the main, primary and
 * secondary info layouts held by BasicTextContentLyt and adds a label image layout plus two flags
 * for drawing that image round or as a background. The ContentId annotation ties the class to
 * CONTENT_ID_IMAGE_TEXT.
 */
package com.transsion.telrinex.cardtemplate.layout.content.image;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_TEXT)
public class BasicImageContentLyt extends BasicTextContentLyt {
    // 标签图像是否为圆形图片
    private boolean isCircleImage;
    // 标签图像是否为背景图片
    private boolean isBackgroundImage;
    // 标签图像的布局
    private LabelImageLyt labelImageLyt;

    /**
     * Hands the three text layouts to the parent and keeps the label image layout by reference,
     * with no null check.
     */
    public BasicImageContentLyt(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, SecondaryInfoLyt secondaryInfoLyt, LabelImageLyt labelImageLyt, boolean isCircleImage, boolean isBackgroundImage) {
        super(mainInfoLyt, primaryInfoLyt, secondaryInfoLyt);
        this.labelImageLyt = labelImageLyt;
        this.isCircleImage = isCircleImage;
        this.isBackgroundImage = isBackgroundImage;
    }

    public LabelImageLyt getLabelImageLyt() {
        return labelImageLyt;
    }

	public boolean isBackgroundImage() {
		return isBackgroundImage;
	}

	public boolean isCircleImage() {
		return isCircleImage;
	}

	public void setBackgroundImage(boolean isBackgroundImage) {
		this.isBackgroundImage = isBackgroundImage;
	}

	public void setCircleImage(boolean isCircleImage) {
		this.isCircleImage = isCircleImage;
	}

	public void setLabelImageLyt(LabelImageLyt labelImageLyt) {
		this.labelImageLyt = labelImageLyt;
	}

	/**
	 * Leaves the label image layout null and both flags false until the setters fill them.
	 */
	public BasicImageContentLyt() {
		super();
	}


}
