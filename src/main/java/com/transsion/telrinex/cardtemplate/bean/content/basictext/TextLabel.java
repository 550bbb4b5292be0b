/*
 * A small text label: its text, marked @Res, with a label color and a background color stored as
 * ints. PrimaryInfo uses one and LabelImage uses two.
 */
package com.transsion.telrinex.cardtemplate.bean.content.basictext;

import com.transsion.telrinex.cardtemplate.bean.base.Res;

public class TextLabel {
  @Res
  private String labelText;
  private int labelColor;
  private int backgroundColor;


  /**
   * Both colors stay 0 and the text null until set.
   */
  public TextLabel() {
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }



  public int getLabelColor() {
    return labelColor;
  }

  public String getLabelText() {
    return labelText;
  }

  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }



  public void setLabelColor(int labelColor) {
    this.labelColor = labelColor;
  }

  public void setLabelText(String labelText) {
    this.labelText = labelText;
  }

  public TextLabel(String labelText, int labelColor, int backgroundColor) {
    this.labelText = labelText;
    this.labelColor = labelColor;
    this.backgroundColor = backgroundColor;
  }

}
