/*
 * Adapts the selectable-text list to a 2x2 card. After the base constructor runs, it swaps in the
 * 2x2 empty-state and RecyclerView views and adds a title text and an image button filled from
 * ListTemplateData. Binding sets text sizes directly instead of the base style, and the empty view
 * is shown with null checks. Removal animation and height reset do nothing here, so the list keeps
 * its laid-out height.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardOperation;
import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.telrinex.cardtemplate.customwidget.BasicTextView;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.engine.view.list.SelectableTextListAdapter;

import java.util.List;

public class SelectableTextListViewGroup2x2 extends SelectableTextListViewGroup {

    private static final String TAG = "SelectableTextListViewGroup2x2";

    private final BasicTextView mTitleView;
    private final ImageView mImageButton;

    public SelectableTextListViewGroup2x2(View cardRootView,
                                          SelectableTextListAdapter adapter,
                                          ListTemplateData<SelectableTextContent> listTemplateData) {
        super(cardRootView, adapter);

        mAdapter.setListListener(this);

        // These replace the views found by the base constructor, so all inherited show/hide logic
        // acts on the 2x2 views.
        mEmptyStateView = cardRootView.findViewById(R.id.sdk_koluncard_2x2_selectable_empty_text);
        mRecyclerView = cardRootView.findViewById(R.id.sdk_koluncard_2x2_selectable_recycler_view);

        mTitleView = cardRootView.findViewById(R.id.sdk_koluncard_2x2_selectable_title_text);
        mImageButton = cardRootView.findViewById(R.id.sdk_koluncard_2x2_selectable_title_image);
        mTag = TAG;

        // Without template data, neither the title nor the button listener is set.
        if (listTemplateData != null) {
            setTitleText(listTemplateData);
            setImageButton(listTemplateData);
        }
    }

    /**
     * Does the same as the three-argument form, then sets the button's drawable from the given
     * resource id. The click listener from the template data is kept.
     */
    public SelectableTextListViewGroup2x2(View cardRootView,
                                          SelectableTextListAdapter adapter,
                                          @DrawableRes int converterThemeID,
                                          ListTemplateData<SelectableTextContent> listTemplateData) {
        this(cardRootView, adapter, listTemplateData);
        if (mImageButton != null) {
            mImageButton.setImageResource(converterThemeID);
        }

        mTag = TAG;
    }

    /**
     * A missing operation hides the button. An operation with no actions leaves the button visible
     * and adds no listener. With exactly two actions the second one is used; otherwise the first
     * is, so a list of one or three actions sends actions.get(0). The click sends that action with
     * the "bottom_button_cl" tag and -1.
     */
    private void setImageButton(ListTemplateData<SelectableTextContent> listTemplateData) {
        if (mImageButton == null) {
            Log.w(TAG, "setImageButton: mImageButton is null");
            return;
        }

        CardOperation operation = listTemplateData.getCardOperation();
        if (operation == null) {
            mImageButton.setVisibility(View.GONE);
            Log.w(TAG, "setImageButton: null operation");
            return;
        }

        List<CardAction> actions = operation.getActions();
        if (actions != null && actions.size() > 0) {
            CardAction action = (actions.size() == 2) ? actions.get(1) : actions.get(0);
            mImageButton.setOnClickListener(v -> RenderThreadHelper
                    .sendActionAndTracking(mImageButton, action, "bottom_button_cl", -1));
        }
    }

    private void setTitleText(ListTemplateData<SelectableTextContent> listTemplateData) {
        if (mTitleView == null) {
            Log.w(TAG, "setTitleText: mTitleView is null");
            return;
        }

        // An absent title gives an empty string, which clears any earlier title text.
        String text = "";
        if (listTemplateData.getCardTitle() != null) {
            text = listTemplateData.getCardTitle().getTitleText();
        }

        mTitleView.setText(text);
    }

    @Override
    public void onBindViews(ListTemplateData<SelectableTextContent> data) {
        if (data == null) {
            return;
        }

        if (data.getEmptyCardContent() != null && mEmptyStateView != null) {
            mEmptyStateView.setText(data.getEmptyCardContent());
            mEmptyStateView.setBasicTextSize(5);
        }

        if (mTitleView != null) {
            mTitleView.setBasicTextSize(2);
        }

        mAdapter.setCardContents(data.getCardContent());
    }

    @Override
    public void showEmptyListView() {
        if (mEmptyStateView != null) {
            mEmptyStateView.setBasicTextSize(5);
            mEmptyStateView.setVisibility(View.VISIBLE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so the height is not reset. With no removal animation, there is no fixed height
     * to undo.
     */
    @Override
    public void onDataSetChanged() {
    }

    /**
     * Left empty, so removing an item does not animate the list height.
     */
    @Override
    public void onItemRemoved() {
    }
}
