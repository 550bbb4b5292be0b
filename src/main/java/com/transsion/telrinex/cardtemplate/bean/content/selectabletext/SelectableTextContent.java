/*
 * Value object for a selectable text segment: an id, its text and an optional click action.
 * Equality and hashing use the same three fields, so equal segments produce equal hashes and can
 * serve as set members or map keys.
 */
package com.transsion.telrinex.cardtemplate.bean.content.selectabletext;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;

import java.util.Objects;

/**
 * @Description:  可分段选中,点击文本内容
 */

@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_SELECTABLE_TEXT)
public class SelectableTextContent {

    /**
     * Defaults to 0 when built with the text-and-action constructor or the no-arg one, so two such
     * instances match on id.
     */
    private long contentId;
    private String text;
    private CardAction clickAction;

    public SelectableTextContent(long contentId, String text) {
        this.contentId = contentId;
        this.text = text;
    }

    public SelectableTextContent(String text, CardAction clickAction) {
        this.text = text;
        this.clickAction = clickAction;
    }

    public SelectableTextContent(long contentId, String text, CardAction clickAction) {
        this.contentId = contentId;
        this.text = text;
        this.clickAction = clickAction;
    }

    public SelectableTextContent() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass rather than instanceof, so an instance of a subclass never equals
        // an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        SelectableTextContent that = (SelectableTextContent) o;
        // contentId is compared by value, while text and clickAction go through Objects.equals,
        // which treats two nulls as equal.
        return contentId == that.contentId && Objects.equals(text, that.text) && Objects.equals(clickAction, that.clickAction);
    }

    public CardAction getClickAction() {
        return clickAction;
    }

    public long getContentId() {
        return contentId;
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return Objects.hash(contentId, text, clickAction);
    }

    public void setClickAction(CardAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
