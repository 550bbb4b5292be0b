/*
 * Card content that adds an image to the three text parts inherited from BasicTextContent. It
 * holds a LabelImage for the normal look and one for night, plus two int arrays of background
 * gradient colors, again normal and night. Its content id is CardTemplateId.CONTENT_ID_IMAGE_TEXT.
 * Both LabelImage fields are marked @Res; the color arrays are not.
 */
package com.transsion.telrinex.cardtemplate.bean.content.image;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_TEXT)
public class CardContentTypeImage extends BasicTextContent {

  @Res
  private LabelImage labelImage;
  @Res
  private LabelImage labelImageNight;
  private int[] backgroundGradientColors;
  private int[] backgroundGradientNightColors;

  /**
   * Sets only labelImage; labelImageNight and both gradient arrays stay null. Unlike the
   * eight-argument constructor, the action comes last here, after labelImage.
   */
  public CardContentTypeImage(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, LabelImage labelImage,
                              CardAction action) {
    super(mainInfo, primaryInfo, secondaryInfo, action);
    this.labelImage = labelImage;
  }


  /**
   * Returns the array itself rather than a copy, so a caller's writes change this object's colors;
   * the same holds for the night array.
   */
  public int[] getBackgroundGradientColors() {
    return backgroundGradientColors;
  }

  public int[] getBackgroundGradientNightColors() {
    return backgroundGradientNightColors;
  }

  public LabelImage getLabelImage() {
    return labelImage;
  }

  public LabelImage getLabelImageNight() {
    return labelImageNight;
  }

  public void setBackgroundGradientColors(int[] backgroundGradientColors) {
    this.backgroundGradientColors = backgroundGradientColors;
  }

  public void setBackgroundGradientNightColors(int[] backgroundGradientNightColors) {
    this.backgroundGradientNightColors = backgroundGradientNightColors;
  }

  public void setLabelImage(LabelImage labelImage) {
    this.labelImage = labelImage;
  }


  public void setLabelImageNight(LabelImage labelImageNight) {
    this.labelImageNight = labelImageNight;
  }


  /**
   * Sets every field; the action is passed to BasicTextContent with the three text parts before
   * the image fields are stored.
   */
  public CardContentTypeImage(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo,
                              CardAction action, LabelImage labelImage, LabelImage labelImageNight,
                              int[] backgroundGradientColors, int[] backgroundGradientNightColors) {
    super(mainInfo, primaryInfo, secondaryInfo, action);
    this.labelImage = labelImage;
    this.labelImageNight = labelImageNight;
    this.backgroundGradientColors = backgroundGradientColors;
    this.backgroundGradientNightColors = backgroundGradientNightColors;
  }

  /**
   * All fields declared here start null, for code that fills the object through setters.
   */
  public CardContentTypeImage() {
  }

}
