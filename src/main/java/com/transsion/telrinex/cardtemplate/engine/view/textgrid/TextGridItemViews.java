/*
 * Holds one grid cell's container and its primary and secondary text views, and binds data onto
 * them. The layout overload sets each line's visibility, and the content overload sets text, color
 * and size, and alignment. The combined overload applies layout before content. setMaxWidth
 * forwards the group's item count to the container. Binding with a null layout hides both lines,
 * which is how TextGridViewGroup blanks unused cells.
 */
package com.transsion.telrinex.cardtemplate.engine.view.textgrid;

import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.textgrid.TextGrid;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.customwidget.CustomLinearLayout;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.textgrid.TextGridLyt;

/**
 * Views of a single text grid item.
 */
public class TextGridItemViews {
    public CustomLinearLayout mLayoutView;
    public BasicTextView mPrimaryInfoTextView;
    public BasicTextView mSecondaryInfoTextView;

    /**
     * parent must be a CustomLinearLayout that contains both text view ids, otherwise the cast
     * throws.
     */
    public TextGridItemViews(View parent) {
        mLayoutView = (CustomLinearLayout) parent;
        mPrimaryInfoTextView = parent.findViewById(R.id.sdk_koluncard_text_grid_primary_info);
        mSecondaryInfoTextView = parent.findViewById(R.id.sdk_koluncard_text_grid_secondary_info);
    }

    /**
     * Visibility is applied first, and with null content only visibility changes, so a cell bound
     * with (null, null, -1) ends up with both lines gone.
     */
    public void onBindViews(TextGrid content, TextGridLyt layout, int textAlign) {
        onBindViews(layout);
        onBindViews(content, textAlign);
    }

    /**
     * TextGridViewGroup passes the number of bound items, for example 3 for a three-cell row,
     * rather than a pixel width.
     */
    public void setMaxWidth(int maxWidth) {
        mLayoutView.setContainItemCount(maxWidth);
    }

    /**
     * A null content, primary or secondary part leaves that view's earlier text and style in
     * place, which matters because views are rebound repeatedly.
     */
    public void onBindViews(TextGrid content, int textAlign) {
        if (content != null) {
            PrimaryInfo primaryInfo = content.getPrimaryInfo();
            if (primaryInfo != null) {
                mPrimaryInfoTextView.setText(primaryInfo.getContent());
                mPrimaryInfoTextView.applyTextColorAndSize(primaryInfo.getTextColor(), 0, 3);
                mPrimaryInfoTextView.setTextAlignment(textAlign);
            }
            SecondaryInfo secondaryInfo = content.getSecondaryInfo();
            if (secondaryInfo != null) {
                mSecondaryInfoTextView.setText(secondaryInfo.getContent());
                mSecondaryInfoTextView.applyTextColorAndSize(secondaryInfo.getTextColor(), 2, 4);
                mSecondaryInfoTextView.setTextAlignment(textAlign);
            }
        }
    }

    public void onBindViews(TextGridLyt layout) {
        if (layout != null) {
            PrimaryInfoLyt primaryInfoLyt = layout.getPrimaryInfoLyt();
            if (primaryInfoLyt != null) {
                // A layout marked invisible maps to GONE, so the line takes no space. A null part
                // keeps the view's current visibility.
                mPrimaryInfoTextView.setVisibility(primaryInfoLyt.isInvisible() ? View.GONE : View.VISIBLE);
            }
            SecondaryInfoLyt secondaryInfoLyt = layout.getSecondaryInfoLyt();
            if (secondaryInfoLyt != null) {
                mSecondaryInfoTextView.setVisibility(secondaryInfoLyt.isInvisible() ? View.GONE : View.VISIBLE);
            }
        } else {
            mPrimaryInfoTextView.setVisibility(View.GONE);
            mSecondaryInfoTextView.setVisibility(View.GONE);
        }
    }


}
