/*
 * Wraps a list of text grid cells as one card content block that carries the text-grid content id.
 */
package com.transsion.telrinex.cardtemplate.layout.content.textgrid;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.layout.base.CardContentLyt;

import java.util.List;

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_TEXT_GRID)
public class CardTextGridLyt extends CardContentLyt {
    /**
     * The list reference is stored exactly as passed. It may be null, and the no-argument
     * constructor leaves it null.
     */
    private List<TextGridLyt> textGridLyts;

    public CardTextGridLyt(List<TextGridLyt> textGridLyts) {
        this.textGridLyts = textGridLyts;
    }

    public List<TextGridLyt> getTextGridLyts() {
        return textGridLyts;
    }

    public void setTextGridLyts(List<TextGridLyt> textGridLyts) {
        this.textGridLyts = textGridLyts;
    }

    public CardTextGridLyt() {
    }
}
