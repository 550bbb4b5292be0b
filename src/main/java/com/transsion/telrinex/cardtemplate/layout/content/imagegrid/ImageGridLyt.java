package com.transsion.telrinex.cardtemplate.layout.content.imagegrid;

import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;

/**
 * One grid cell with a label image, secondary text and a click flag. It has no JSONType order of
 * its own.
 */
public class ImageGridLyt {

	private LabelImageLyt labelImageLyt;
	private SecondaryInfoLyt secondaryInfoLyt;
	private boolean clickable;

	/**
	 * @return the clickable
	 */
	public boolean isClickable() {
		return clickable;
	}


	/**
	 * Both layouts are stored by reference and may be null.
	 */
	public ImageGridLyt(LabelImageLyt labelImageLyt, SecondaryInfoLyt secondaryInfoLyt, boolean clickable) {
		this.labelImageLyt = labelImageLyt;
		this.secondaryInfoLyt = secondaryInfoLyt;
		this.clickable = clickable;
	}

	/**
	 * @return the labelImageLyt
	 */
	public LabelImageLyt getLabelImageLyt() {
		return labelImageLyt;
	}

	/**
	 * @return the secondaryInfoLyt
	 */
	public SecondaryInfoLyt getSecondaryInfoLyt() {
		return secondaryInfoLyt;
	}

	/**
	 * @param clickable
	 *            the clickable to set
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * @param labelImageLyt
	 *            the labelImageLyt to set
	 */
	public void setLabelImageLyt(LabelImageLyt labelImageLyt) {
		this.labelImageLyt = labelImageLyt;
	}

	/**
	 * @param secondaryInfoLyt
	 *            the secondaryInfoLyt to set
	 */
	public void setSecondaryInfoLyt(SecondaryInfoLyt secondaryInfoLyt) {
		this.secondaryInfoLyt = secondaryInfoLyt;
	}

	/**
	 * Leaves both layouts null and clickable false, so callers reading either layout must handle
	 * null.
	 */
	public ImageGridLyt() {
	}

	
}
