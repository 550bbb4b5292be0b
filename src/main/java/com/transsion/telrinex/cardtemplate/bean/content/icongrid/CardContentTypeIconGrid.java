/*
 * Card content for an icon grid: one PrimaryInfo plus a list of IconGrid cells, with the action
 * passed to CardContent. Its content id is CardTemplateId.CONTENT_ID_ICON_GRID, and the list field
 * is marked @Res with isCollection set.
 */
package com.transsion.telrinex.cardtemplate.bean.content.icongrid;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardContent;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;

import java.util.List;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_ICON_GRID)
public class CardContentTypeIconGrid extends CardContent {

  @Res
  private PrimaryInfo primaryInfo;
  @Res(isCollection = true)
  private List<IconGrid> iconGrids;

  public CardContentTypeIconGrid(PrimaryInfo primaryInfo, List<IconGrid> iconGrids, CardAction action) {
    super(action);
    this.primaryInfo = primaryInfo;
    this.iconGrids = iconGrids;
  }

  /**
   * Returns the stored list itself, so a caller's changes show up here. It is null after the
   * no-argument constructor until set.
   */
  public List<IconGrid> getIconGrids() {
    return iconGrids;
  }

  public PrimaryInfo getPrimaryInfo() {
    return primaryInfo;
  }

  public void setIconGrids(List<IconGrid> iconGrids) {
    this.iconGrids = iconGrids;
  }

  public void setPrimaryInfo(PrimaryInfo primaryInfo) {
    this.primaryInfo = primaryInfo;
  }

  public CardContentTypeIconGrid() {
  }
}
