/*
 * Card content made of three text parts, a main, a primary and a secondary info, plus the action
 * passed up to CardContent. Fastjson's @JSONType fixes the order in which the three fields are
 * written: mainInfo, then primaryInfo, then secondaryInfo. CardContentTypeImage extends it.
 */
package com.transsion.telrinex.cardtemplate.bean.content.basictext;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardContent;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.base.Res;

@CardTemplateId.ContentId
@JSONType(orders = {"mainInfo", "primaryInfo", "secondaryInfo"})
public class BasicTextContent extends CardContent {
  @Res
  private MainInfo mainInfo;
  @Res
  private PrimaryInfo primaryInfo;
  @Res
  private SecondaryInfo secondaryInfo;


  // Leaves all three parts null and implicitly calls the no-argument CardContent constructor, for
  // code that fills the object through setters.
  public BasicTextContent() {
  }

  public MainInfo getMainInfo() {
    return mainInfo;
  }

  public PrimaryInfo getPrimaryInfo() {
    return primaryInfo;
  }

  public SecondaryInfo getSecondaryInfo() {
    return secondaryInfo;
  }

  public void setMainInfo(MainInfo mainInfo) {
    this.mainInfo = mainInfo;
  }

  public void setPrimaryInfo(PrimaryInfo primaryInfo) {
    this.primaryInfo = primaryInfo;
  }

  public void setSecondaryInfo(SecondaryInfo secondaryInfo) {
    this.secondaryInfo = secondaryInfo;
  }

  // The action goes to the CardContent constructor before the three parts are stored.
  public BasicTextContent(MainInfo mainInfo, PrimaryInfo primaryInfo, SecondaryInfo secondaryInfo, CardAction action) {
    super(action);
    this.mainInfo = mainInfo;
    this.primaryInfo = primaryInfo;
    this.secondaryInfo = secondaryInfo;
  }
}
