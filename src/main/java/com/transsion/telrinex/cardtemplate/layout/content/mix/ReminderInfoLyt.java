package com.transsion.telrinex.cardtemplate.layout.content.mix;

/**
 * Display settings for the two reminder texts: bold, visibility, font size and whether they are
 * laid out vertically. It has no JSONType order.
 */
public class ReminderInfoLyt {
	/**
	 * 主题一是否粗体显示
	 */
	private boolean isTextOneBold;
	/**
	 * 主题二是否粗体显示
	 */
	private boolean isTextTwoBold;
	/**
	 * 主题一是否不显示
	 */
	private boolean isTextOneInvisible;
	/**
	 * 主题二是否不显示
	 */
	private boolean isTextTwoInvisible;
	/**
	 * 是否垂直布局
	 */
	private boolean isLayoutVertical;

	/**
	 * 主题一的字体大小
	 */
	private int textOneSize;
	/**
	 * 主题二的字体大小
	 */
	private int textTwoSize;

	
	
	/**
	 * @return the textOneSize
	 */
	public int getTextOneSize() {
		return textOneSize;
	}

	/**
	 * @return the textTwoSize
	 */
	public int getTextTwoSize() {
		return textTwoSize;
	}

	/**
	 * @return the isLayoutVertical
	 */
	public boolean isLayoutVertical() {
		return isLayoutVertical;
	}

	/**
	 * @return the isTextOneBold
	 */
	public boolean isTextOneBold() {
		return isTextOneBold;
	}

	/**
	 * @return the isTextOneInvisible
	 */
	public boolean isTextOneInvisible() {
		return isTextOneInvisible;
	}

	/**
	 * @return the isTextTwoBold
	 */
	public boolean isTextTwoBold() {
		return isTextTwoBold;
	}

	/**
	 * @return the isTextTwoInvisible
	 */
	public boolean isTextTwoInvisible() {
		return isTextTwoInvisible;
	}

	/**
	 * @param isLayoutVertical the isLayoutVertical to set
	 */
	public void setLayoutVertical(boolean isLayoutVertical) {
		this.isLayoutVertical = isLayoutVertical;
	}

	/**
	 * @param isTextOneBold the isTextOneBold to set
	 */
	public void setTextOneBold(boolean isTextOneBold) {
		this.isTextOneBold = isTextOneBold;
	}

	/**
	 * @param isTextOneInvisible the isTextOneInvisible to set
	 */
	public void setTextOneInvisible(boolean isTextOneInvisible) {
		this.isTextOneInvisible = isTextOneInvisible;
	}

	/**
	 * @param textOneSize the textOneSize to set
	 */
	public void setTextOneSize(int textOneSize) {
		// Any int is accepted, including 0 or a negative value, and no unit is fixed here.
		this.textOneSize = textOneSize;
	}

	/**
	 * @param isTextTwoBold the isTextTwoBold to set
	 */
	public void setTextTwoBold(boolean isTextTwoBold) {
		this.isTextTwoBold = isTextTwoBold;
	}

	/**
	 * @param isTextTwoInvisible the isTextTwoInvisible to set
	 */
	public void setTextTwoInvisible(boolean isTextTwoInvisible) {
		this.isTextTwoInvisible = isTextTwoInvisible;
	}

	/**
	 * @param textTwoSize the textTwoSize to set
	 */
	public void setTextTwoSize(int textTwoSize) {
		this.textTwoSize = textTwoSize;
	}

	/**
	 * Leaves every flag false and both font sizes 0. No default size is applied.
	 */
	public ReminderInfoLyt(){}
	
	/**
	 * The bold flags are not parameters here and stay false, so use setTextOneBold and
	 * setTextTwoBold after construction. The sizes are stored without a range check.
	 */
	public ReminderInfoLyt(boolean isTextOneInvisible, boolean isTextTwoInvisible,
			boolean isLayoutVertical, int textOneSize, int textTwoSize) {
		super();
		this.isTextOneInvisible = isTextOneInvisible;
		this.isTextTwoInvisible = isTextTwoInvisible;
		this.isLayoutVertical = isLayoutVertical;
		this.textOneSize = textOneSize;
		this.textTwoSize = textTwoSize;
	}
	
}
