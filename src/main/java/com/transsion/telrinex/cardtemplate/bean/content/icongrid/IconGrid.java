/*
 * One cell of an icon grid: an icon bitmap, two SecondaryInfo texts named secondaryInfoU and
 * secondaryInfoD, and its own CardAction, separate from the action on the whole card. Only the two
 * texts are marked @Res; @Res() on secondaryInfoD is the same annotation with no arguments.
 */
package com.transsion.telrinex.cardtemplate.bean.content.icongrid;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;

public class IconGrid {
  @Res
  private SecondaryInfo secondaryInfoU;
  private CardBitmap icon;
  @Res()
  private SecondaryInfo secondaryInfoD;
  private CardAction action;

  /**
   * Parameter order is secondaryInfoU, icon, secondaryInfoD, action. Swapping the two
   * SecondaryInfo arguments still compiles because they share a type.
   */
  public IconGrid(SecondaryInfo secondaryInfoU, CardBitmap icon, SecondaryInfo secondaryInfoD, CardAction action) {
    this.secondaryInfoU = secondaryInfoU;
    this.icon = icon;
    this.secondaryInfoD = secondaryInfoD;
    this.action = action;
  }

  public CardAction getAction() {
    return action;
  }

  public CardBitmap getIcon() {
    return icon;
  }

  public SecondaryInfo getSecondaryInfoD() {
    return secondaryInfoD;
  }

  public SecondaryInfo getSecondaryInfoU() {
    return secondaryInfoU;
  }

  public void setAction(CardAction action) {
    this.action = action;
  }

  public void setIcon(CardBitmap icon) {
    this.icon = icon;
  }

  public void setSecondaryInfoD(SecondaryInfo secondaryInfoD) {
    this.secondaryInfoD = secondaryInfoD;
  }

  public void setSecondaryInfoU(SecondaryInfo secondaryInfoU) {
    this.secondaryInfoU = secondaryInfoU;
  }

  public IconGrid() {
  }
}
