/*
 * A CardBitmap with two TextLabels, an operational label and a function label, both marked @Res;
 * the bitmap is not. CardContentTypeImage holds one for the normal look and one for night.
 */
package com.transsion.telrinex.cardtemplate.bean.content.image;

import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.TextLabel;

public class LabelImage {
  private CardBitmap bitmap;
  @Res
  private TextLabel operationalLabel;
  @Res
  private TextLabel functionLabel;

  /**
   * Argument order is bitmap, operationalLabel, functionLabel. The two labels share a type, so
   * swapping them still compiles.
   */
  public LabelImage(CardBitmap bitmap, TextLabel operationalLabel, TextLabel functionLabel) {
    this.bitmap = bitmap;
    this.operationalLabel = operationalLabel;
    this.functionLabel = functionLabel;
  }

  public CardBitmap getBitmap() {
    return bitmap;
  }

  public TextLabel getFunctionLabel() {
    return functionLabel;
  }

  public TextLabel getOperationalLabel() {
    return operationalLabel;
  }

  public void setBitmap(CardBitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setFunctionLabel(TextLabel functionLabel) {
    this.functionLabel = functionLabel;
  }

  public void setOperationalLabel(TextLabel operationalLabel) {
    this.operationalLabel = operationalLabel;
  }

  public LabelImage() {
  }
}
