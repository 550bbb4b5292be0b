package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

/**
 * A row of the 2x2 selectable list: the same row, with the smaller to-do text size.
 */
public class SelectableTextViewGroup2x2 extends SelectableTextViewGroup {

    public SelectableTextViewGroup2x2(View cardRootView) {
        super(cardRootView);
    }

    @Override
    public void onBindViews(SelectableTextContent content, SelectableTextLyt lyt, ListItemClickListener listener, int position) {
        super.onBindViews(content, lyt, listener, position);
        mTextView.setBasicTextSize(5);
    }
}
