/*
 * Holds the primary text of a card: content and text color, a TextLabel and a CardBitmap label.
 * Content and the text label are marked @Res, while the color and bitmap label are not.
 * CardContentTypeIconGrid reuses it.
 */
package com.transsion.telrinex.cardtemplate.bean.content.basictext;

import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.Res;

public class PrimaryInfo {
  @Res
  private String content;
  private int textColor;
  @Res
  private TextLabel textLabel;
  private CardBitmap bitmapLabel;

  public PrimaryInfo() {
  }

  public CardBitmap getBitmapLabel() {
    return bitmapLabel;
  }

  public String getContent() {
    return content;
  }

  public int getTextColor() {
    return textColor;
  }

  public TextLabel getTextLabel() {
    return textLabel;
  }

  public void setBitmapLabel(CardBitmap bitmapLabel) {
    this.bitmapLabel = bitmapLabel;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setTextLabel(TextLabel textLabel) {
    this.textLabel = textLabel;
  }

  /**
   * Leaves bitmapLabel null; only the four-argument constructor sets it.
   */
  public PrimaryInfo(String content, int textColor, TextLabel textLabel) {
    this.content = content;
    this.textLabel = textLabel;
    this.textColor = textColor;
  }

  public PrimaryInfo(String content, int textColor, TextLabel textLabel, CardBitmap bitmapLabel) {
    this.content = content;
    this.textColor = textColor;
    this.textLabel = textLabel;
    this.bitmapLabel = bitmapLabel;
  }

}
