/*
 * Holds the main text of a card: content, a text color as an int and a unit string. Content and
 * unit are marked @Res; the color is not.
 */
package com.transsion.telrinex.cardtemplate.bean.content.basictext;

import com.transsion.telrinex.cardtemplate.bean.base.Res;

public class MainInfo {
  @Res
  private String content;
  private int textColor;
  @Res
  private String unit;

  public MainInfo() {
  }

  public String getContent() {
    return content;
  }

  public int getTextColor() {
    return textColor;
  }


  public String getUnit() {
    return unit;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }


  public void setUnit(String unit) {
    this.unit = unit;
  }

  /**
   * Leaves unit null; textColor stays 0 if the no-argument constructor is used and no setter is
   * called.
   */
  public MainInfo(String content, int textColor) {
    this.content = content;
    this.textColor = textColor;
  }

}
