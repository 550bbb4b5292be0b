/*
 * Content for a text-grid card: a list of TextGrid cells, each pairing primary and secondary info,
 * plus the card click action passed to CardContent.
 */
package com.transsion.telrinex.cardtemplate.bean.content.textgrid;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardContent;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.base.Res;

import java.util.List;

/**
 * 60000 : 卡片内容ID
 * Return 卡片内容
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_TEXT_GRID)
public class CardContentTypeTextGrid extends CardContent {

    @Res(isCollection = true)
    private List<TextGrid> textGrids;

    public List<TextGrid> getTextGrids() {
        return textGrids;
    }

    public void setTextGrids(List<TextGrid> textGrids) {
        this.textGrids = textGrids;
    }

    public CardContentTypeTextGrid(List<TextGrid> textGrids, CardAction clickAction) {
        super(clickAction);
        this.textGrids = textGrids;
    }

    public CardContentTypeTextGrid() {
    }
}
