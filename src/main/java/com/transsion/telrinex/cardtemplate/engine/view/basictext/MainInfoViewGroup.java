/*
 * Holds the views for a card's main value, which is shown either as a plain text view or as a
 * digital layout made of a number view and a unit view. The layout pass decides which form is
 * visible and whether the unit shows. The data pass writes the same content and colour into both
 * forms regardless of type. Views are looked up once from the content view passed to the
 * constructor.
 */
package com.transsion.telrinex.cardtemplate.engine.view.basictext;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.MainInfoLyt;

import unnamed.UiUtils;

public class MainInfoViewGroup {
    public BasicTextView mDigitalMainInfoTextView;
    public LinearLayout mDigitalMainInfoLayout;
    public BasicTextView mMainInfoUnitTextView;
    public BasicTextView mTextMainInfoTextView;

    public MainInfoViewGroup(View contentView) {
        mTextMainInfoTextView = contentView.findViewById(R.id.sdk_koluncard_text_main_info_view);
        mDigitalMainInfoLayout = contentView.findViewById(R.id.sdk_koluncard_main_info_layout);
        mDigitalMainInfoTextView = contentView.findViewById(R.id.sdk_koluncard_digital_main_info_view);
        mMainInfoUnitTextView = contentView.findViewById(R.id.sdk_koluncard_main_info_unit_view);
    }

    public LinearLayout getDigitalMainInfoLayout() {
        return mDigitalMainInfoLayout;
    }

    public TextView getTextMainInfoTextView() {
        return mTextMainInfoTextView;
    }

    public void onBindViews(MainInfo mainInfo, MainInfoLyt lyt) {
        onBindViews(lyt);
        onBindViews(mainInfo);

    }

    public void onBindViews(MainInfo mainInfo) {
        if (mainInfo == null) {
            return;
        }

        // Both forms get the content so either one is ready when the layout pass picks it.
        mTextMainInfoTextView.setText(mainInfo.getContent());
        mTextMainInfoTextView.applyTextColorAndSize(mainInfo.getTextColor(), 0, 1);

        mDigitalMainInfoTextView.setText(mainInfo.getContent());
        mDigitalMainInfoTextView.applyTextColorAndSize(mainInfo.getTextColor(), 0, 0);

        mMainInfoUnitTextView.setText(mainInfo.getUnit());
        mMainInfoUnitTextView.applyTextColorAndSize(mainInfo.getTextColor(), 0, 4);
    }

    public void onBindViews(MainInfoLyt lyt) {
        if (lyt == null) {
            return;
        }

        // The text form shows only for a visible non-digital layout; a digital visible layout
        // shows the digital layout instead, and an invisible layout hides both.
        mTextMainInfoTextView.setVisibility(!lyt.isDigitalType() && !lyt.isInvisible()
                ? View.VISIBLE : View.GONE);

        mDigitalMainInfoLayout.setVisibility(lyt.isDigitalType() && !lyt.isInvisible()
                ? View.VISIBLE : View.GONE);

        // The unit's visibility is set independently of isInvisible and of the digital type.
        mMainInfoUnitTextView.setVisibility(lyt.isUnitInvisible() ? View.GONE : View.VISIBLE);

        // Alignment is applied only to the text form; the digital views keep their own.
        UiUtils.setTextAlignmentByIndex(mTextMainInfoTextView, lyt.getTextAlignment());
    }
}
