/*
 * Binds the primary info row, a horizontal layout holding a text line, an optional text label and
 * an optional image label. The layout pass sizes the image label, sets the visibility of the row
 * and of each label, limits the text's line count, and maps the alignment to both text alignment
 * and row gravity. The data pass fills the text and label colours and loads the remote image.
 * Because the image loads only when its view is already visible, the layout pass must run before
 * the data pass, as the combined onBindViews does.
 */
package com.transsion.telrinex.cardtemplate.engine.view.basictext;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.customwidget.CustomLabelView;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

import unnamed.UiUtils;

public class PrimaryInfoViewGroup {
    public LinearLayout mPrimaryInfoLayout;
    public BasicTextView mPrimaryInfoTextView;
    public CustomLabelView mPrimaryInfoTextLabel;
    public ImageView mPrimaryInfoImageLabel;

    public PrimaryInfoViewGroup(View contentView) {
        mPrimaryInfoLayout = contentView.findViewById(R.id.sdk_koluncard_primary_info_text_layout);
        mPrimaryInfoTextView = contentView.findViewById(R.id.sdk_koluncard_primary_info_text_view);
        mPrimaryInfoTextLabel = contentView.findViewById(R.id.sdk_koluncard_primary_info_text_label);
        mPrimaryInfoImageLabel = contentView.findViewById(R.id.sdk_koluncard_primary_info_image_label);
    }

    public LinearLayout getPrimaryInfoLayout() {
        return mPrimaryInfoLayout;
    }

    /**
     * Layout comes first because the image label's visibility, set there, gates the image load.
     */
    public void onBindViews(PrimaryInfo primaryInfo, PrimaryInfoLyt lyt) {
        onBindViews(lyt);
        onBindViews(primaryInfo);

    }

    public void onBindViews(PrimaryInfo primaryInfo) {
        if (primaryInfo == null) {
            return;
        }

        mPrimaryInfoTextView.setText(primaryInfo.getContent());
        mPrimaryInfoTextView.applyTextColorAndSize(primaryInfo.getTextColor(), 0, 3);

        // Without a text label, the label view keeps whatever text and colours it had before; only
        // the layout pass's visibility hides it.
        if (primaryInfo.getTextLabel() != null) {
            mPrimaryInfoTextLabel.setText(primaryInfo.getTextLabel().getLabelText());
            mPrimaryInfoTextLabel.setTextColor(primaryInfo.getTextLabel().getLabelColor());
            mPrimaryInfoTextLabel.setBackgroundColor(primaryInfo.getTextLabel().getBackgroundColor());
        }

        //Load image resources required for bitmap
        if (primaryInfo.getBitmapLabel() != null && mPrimaryInfoImageLabel.getVisibility() == View.VISIBLE) {
            // Skipped when the layout hid the image label, so no remote load is started for a view
            // that is not shown.
            RenderThreadHelper.setRemoteImage(primaryInfo.getBitmapLabel(), mPrimaryInfoImageLabel);
        }
    }

    public void onBindViews(PrimaryInfoLyt lyt) {
        // Sizing runs even when no layout is given, so the image label always has the style's icon
        // size.
        CardStyleResHelper.configureLabelIconViewSize(mPrimaryInfoTextView.getContext(), mPrimaryInfoImageLabel);
        if (lyt == null) {
            return;
        }

        mPrimaryInfoLayout.setVisibility(lyt.isInvisible() ? View.GONE : View.VISIBLE);
        mPrimaryInfoTextLabel.setVisibility(lyt.isTextLabelInvisible() ? View.GONE : View.VISIBLE);
        mPrimaryInfoImageLabel.setVisibility(lyt.isImageLabelInvisible() ? View.GONE : View.VISIBLE);

        mPrimaryInfoTextView.setMaxLines(lyt.getLines());
        // Text alignment positions the text inside its own view, while the switch below sets the
        // row's gravity to position the child views inside the row.
        UiUtils.setTextAlignmentByIndex(mPrimaryInfoTextView, lyt.getAlignment());
        // Start-type alignments map to START and end-type alignments to END, both centred
        // vertically; e.g. ALIGNMENT_VIEW_END gives END | CENTER_VERTICAL. Any other value leaves
        // the gravity from the previous bind unchanged.
        switch (lyt.getAlignment()) {
            case CardTemplateId.ALIGNMENT_TEXT_START:
            case CardTemplateId.ALIGNMENT_VIEW_START:
                mPrimaryInfoLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case CardTemplateId.ALIGNMENT_TEXT_END:
            case CardTemplateId.ALIGNMENT_VIEW_END:
                mPrimaryInfoLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            case CardTemplateId.ALIGNMENT_CENTER:
                mPrimaryInfoLayout.setGravity(Gravity.CENTER);
                break;
        }

    }
}
