package com.transsion.telrinex.cardtemplate.bean.content.basictext;

import com.transsion.telrinex.cardtemplate.bean.base.Res;

/**
 * The third text of a content block: a line of text in a given color.
 */
public class SecondaryInfo {
  @Res
  private String content;
  private int textColor;

  public SecondaryInfo() {
  }

  public SecondaryInfo(String content, int textColor) {
    this.content = content;
    this.textColor = textColor;
  }

  public String getContent() {
    return content;
  }

  public int getTextColor() {
    return textColor;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }
}
