/*
 * Binds a basic-text card's content area, which has a main value, a primary info row and a
 * secondary text line. The constructor looks up the child views and applies the clickable
 * background. Binding runs in two passes: the layout pass sets visibility, line limits and
 * alignment, then positions the parts through TemplateUtils, and the data pass sets text, colours
 * and the click action. The background resource is cached so it is only reset when a bind switches
 * the area between clickable and transparent.
 */
package com.transsion.telrinex.cardtemplate.engine.view.basictext;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.engine.template.TemplateUtils;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

import unnamed.UiUtils;

public class BasicTextViewGroup {

    public MainInfoViewGroup mMainInfoViewGroup;
    public PrimaryInfoViewGroup mPrimaryInfoViewGroup;
    public BasicTextView mSecondaryInfoTextView;

    public View mContentView;
    /**
     * The background currently applied to the content view, used to skip redundant
     * setBackgroundResource calls.
     */
    private int mBgResourceId;

    public BasicTextViewGroup(View contentView) {
        mContentView = contentView;
        // With a null view, every view field stays null; the layout and content bind paths
        // dereference them without checks, so a real view is needed before binding.
        if (mContentView != null) {
            mBgResourceId = CardStyleResHelper.getContentClickBgRes();
            mContentView.setBackgroundResource(mBgResourceId);
            mMainInfoViewGroup = new MainInfoViewGroup(mContentView);
            mPrimaryInfoViewGroup = new PrimaryInfoViewGroup(mContentView);
            mSecondaryInfoTextView = mContentView.findViewById(R.id.sdk_koluncard_secondary_info_text_view);
        }
    }

    /**
     * Both layouts are needed because every placement call depends on the main type and the
     * primary order; the main view passed is whichever form, digital layout or text view, the main
     * layout shows.
     */
    private void configureViewPosition(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, boolean needSecondaryInfo) {
        if (mainInfoLyt != null && primaryInfoLyt != null) {
            if (mainInfoLyt.isDigitalType()) {
                TemplateUtils.setMainInfoPosition(
                        mMainInfoViewGroup.getDigitalMainInfoLayout(), primaryInfoLyt.isDefaultOrder(),
                        mainInfoLyt.isDigitalType(), needSecondaryInfo
                );
            } else {
                TemplateUtils.setMainInfoPosition(
                        mMainInfoViewGroup.getTextMainInfoTextView(), primaryInfoLyt.isDefaultOrder(),
                        mainInfoLyt.isDigitalType(), needSecondaryInfo
                );
            }
            TemplateUtils.setPrimaryInfoPosition(
                    mPrimaryInfoViewGroup.getPrimaryInfoLayout(), primaryInfoLyt.isDefaultOrder(),
                    mainInfoLyt.isDigitalType(), needSecondaryInfo
            );

            // Unlike the two calls above, the secondary line's placement does not depend on
            // whether it is shown.
            TemplateUtils.changeSecondaryInfoPlace(mSecondaryInfoTextView, primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType());
        }
    }

    @SuppressLint("WrongConstant")
    private void onBindContentViews(BasicTextContent content) {
        if (content != null) {
            MainInfo mainInfo = content.getMainInfo();
            PrimaryInfo primaryInfo = content.getPrimaryInfo();
            SecondaryInfo secondaryInfo = content.getSecondaryInfo();

            if (mainInfo != null) {
                mMainInfoViewGroup.onBindViews(content.getMainInfo());

            }
            if (primaryInfo != null) {
                mPrimaryInfoViewGroup.onBindViews(content.getPrimaryInfo());

            }
            if (secondaryInfo != null) {
                mSecondaryInfoTextView.setText(secondaryInfo.getContent());
                mSecondaryInfoTextView.applyTextColorAndSize(secondaryInfo.getTextColor(), 2, 4);
            }
        }
    }

    /**
     * Returns true only when an action was attached; otherwise it removes any listener left from
     * an earlier bind and makes the view non-clickable, because a recycled view could otherwise
     * keep firing the old action.
     */
    private boolean trySetContentClickAction(BasicTextContent content, int position) {
        if (mContentView != null && content != null) {
            CardAction action = content.getContentAction();
            if (action != null) {
                mContentView.setOnClickListener(new ContentClickListener(this,position,content,action));
                return true;
            }
        }
        if (mContentView != null) {
            mContentView.setOnClickListener(null);
            mContentView.setClickable(false);
        }
        return false;
    }

    public void onBindViews(BasicTextContent content, BasicTextContentLyt lyt) {
        // The layout pass goes first because the primary group only loads its image label when the
        // layout has already made that view visible.
        onBindViews(lyt);
        // Position -1 makes the click listener use the non-list tracking path.
        onBindViews(content, -1);
    }

    public void onBindViews(BasicTextContent content, BasicTextContentLyt lyt, int position) {
        onBindViews(lyt);
        onBindViews(content, position);
    }

    /**
     * Starts from the clickable background and falls back to transparent when no action is set;
     * the constructor already applied the clickable background, so the first bind with an action
     * leaves the background untouched.
     */
    public void onBindViews(BasicTextContent content, int position) {
        onBindContentViews(content);

        int resId = CardStyleResHelper.getContentClickBgRes();
        if (!trySetContentClickAction(content, position)) {
            resId = R.color.sdk_koluncard_transparent_color;
        }
        if (mBgResourceId != resId && mContentView != null) {
            mBgResourceId = resId;
            mContentView.setBackgroundResource(resId);
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(BasicTextContentLyt lyt) {
        if (lyt != null) {
            MainInfoLyt mainInfoLyt = lyt.getMainInfoLyt();
            PrimaryInfoLyt primaryInfoLyt = lyt.getPrimaryInfoLyt();
            SecondaryInfoLyt secondaryInfoLyt = lyt.getSecondaryInfoLyt();

            if (mainInfoLyt != null) {
                mMainInfoViewGroup.onBindViews(mainInfoLyt);
            }

            if (primaryInfoLyt != null) {
                mPrimaryInfoViewGroup.onBindViews(primaryInfoLyt);

            }
            // Stays false when there is no secondary layout, so placement then assumes no
            // secondary line.
            boolean needSecondaryInfo  = false;
            if (secondaryInfoLyt != null) {
                // A shown secondary line signals placement to leave room for it.
                mSecondaryInfoTextView.setVisibility(secondaryInfoLyt.isInvisible() ? View.GONE : View.VISIBLE);
                mSecondaryInfoTextView.setMaxLines(secondaryInfoLyt.getLines());
                UiUtils.setTextAlignmentByIndex(mSecondaryInfoTextView, secondaryInfoLyt.getTextAlignment());
                needSecondaryInfo = !secondaryInfoLyt.isInvisible();
            }

            //configure views position
            configureViewPosition(mainInfoLyt, primaryInfoLyt, needSecondaryInfo);
        }
    }
}
