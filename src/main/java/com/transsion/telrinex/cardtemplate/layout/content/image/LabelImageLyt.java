/*
 * Holds the display settings for a label image: its proportion and three visibility flags for the
 * image, the operational label and the function label. The two constructors give different
 * defaults, since only the no-argument one sets the proportion to 17, while the full constructor
 * stores whatever it is given.
 */
package com.transsion.telrinex.cardtemplate.layout.content.image;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * The orders list fixes the sequence in which fastjson writes these properties when serializing.
 */
@JSONType(orders = {"labelImageProportion","isImageInvisible","isOperationalLabelInvisible","isFunctionLabelInvisible"})
public class LabelImageLyt {
    // 标签图像的比例，默认 17
    private int labelImageProportion;
	
	// 标签图像是否不可见
    private boolean isImageInvisible;
	// Parameters follow the orders list, and no default applies here, so passing 0 gives a
	// proportion of 0, not 17.
	public LabelImageLyt(int labelImageProportion, boolean isImageInvisible, boolean isOperationalLabelInvisible,
			boolean isFunctionLabelInvisible) {
		super();
		this.labelImageProportion = labelImageProportion;
		this.isImageInvisible = isImageInvisible;
		this.isOperationalLabelInvisible = isOperationalLabelInvisible;
		this.isFunctionLabelInvisible = isFunctionLabelInvisible;
	}

	// 功能标签是否不可见
    private boolean isFunctionLabelInvisible;
    // 运营标签是否不可见
    private boolean isOperationalLabelInvisible;

	/**
	 * @return the labelImageProportion
	 */
	public int getLabelImageProportion() {
		return labelImageProportion;
	}

	/**
	 * @return the isFunctionLabelInvisible
	 */
	public boolean isFunctionLabelInvisible() {
		return isFunctionLabelInvisible;
	}

	/**
	 * @return the isImageInvisible
	 */
	public boolean isImageInvisible() {
		return isImageInvisible;
	}

	/**
	 * @return the isOperationalLabelInvisible
	 */
	public boolean isOperationalLabelInvisible() {
		return isOperationalLabelInvisible;
	}

	/**
	 * @param isFunctionLabelInvisible the isFunctionLabelInvisible to set
	 */
	public void setFunctionLabelInvisible(boolean isFunctionLabelInvisible) {
		this.isFunctionLabelInvisible = isFunctionLabelInvisible;
	}

	/**
	 * @param isImageInvisible the isImageInvisible to set
	 */
	public void setImageInvisible(boolean isImageInvisible) {
		this.isImageInvisible = isImageInvisible;
	}

	/**
	 * @param labelImageProportion the labelImageProportion to set
	 */
	public void setLabelImageProportion(int labelImageProportion) {
		// Any int is accepted with no range check, so zero or a negative value replaces the
		// default of 17.
		this.labelImageProportion = labelImageProportion;
	}

	/**
	 * @param isOperationalLabelInvisible the isOperationalLabelInvisible to set
	 */
	public void setOperationalLabelInvisible(boolean isOperationalLabelInvisible) {
		this.isOperationalLabelInvisible = isOperationalLabelInvisible;
	}
	
	// The three invisibility flags keep their false default.
	public LabelImageLyt(){
		labelImageProportion = 17;
	}
}
