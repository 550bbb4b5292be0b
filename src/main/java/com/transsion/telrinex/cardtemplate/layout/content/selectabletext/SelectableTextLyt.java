/*
 * Holds two display settings for a selectable-text block, a line limit and a flag for hiding the
 * empty-state view. Instances compare by value, so two objects with the same settings are equal
 * and hash alike.
 */
package com.transsion.telrinex.cardtemplate.layout.content.selectabletext;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;

import java.util.Objects;

/**
 * Carries the selectable-text content id, but unlike CardTextGridLyt it does not extend
 * CardContentLyt.
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_SELECTABLE_TEXT)
public class SelectableTextLyt {

    /**
     * No range check is made, and the no-argument constructor leaves it at 0.
     */
    private int maxLines;
    private boolean isEmptyStateViewInvisible;

    public SelectableTextLyt() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SelectableTextLyt that = (SelectableTextLyt) obj;
        return maxLines == that.maxLines &&
                isEmptyStateViewInvisible == that.isEmptyStateViewInvisible;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal objects hash alike. Because both fields
        // have setters, changing one after the object is stored in a hash-based set or map makes
        // it unreachable there.
        return Objects.hash(maxLines, isEmptyStateViewInvisible);
    }

    public boolean isEmptyStateViewInvisible() {
        return isEmptyStateViewInvisible;
    }

    public void setEmptyStateViewInvisible(boolean emptyStateViewInvisible) {
        isEmptyStateViewInvisible = emptyStateViewInvisible;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public SelectableTextLyt(int maxLines, boolean isEmptyStateViewInvisible) {
        this.maxLines = maxLines;
        this.isEmptyStateViewInvisible = isEmptyStateViewInvisible;
    }
}
