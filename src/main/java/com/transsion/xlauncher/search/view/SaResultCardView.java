/*
 * Base class for a search result card. It inflates a titled frame holding a vertical RecyclerView
 * backed by AppCardAdapter, plus an expand button that switches between the first three items and
 * all items. setAllData fills allItems and collapsedItems, chooses which list the adapter shows
 * from the button's Boolean tag, then refreshes the button. Subclasses supply the header text and
 * icon and bind each row in bindView. The tag is the shared expanded flag: updateExpandButton,
 * collapse and setAllData all read or write it, and the constructor sets it before any data
 * arrives.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsDividerDecoration;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.newsflow.SearchLinearLayoutManager;
import lib.common.module.base.util.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SaResultCardView extends FrameLayout {
    /**
     * Holds at most the first three entries of allItems and is the list shown while collapsed; the
     * adapter is created on this same list instance.
     */
    protected List<MessageInfo> collapsedItems;
    /**
     * Every item from the last setAllData call.
     */
    protected List<MessageInfo> allItems;
    protected List<MessageInfo> backupItems;
    protected Context context;
    protected AppCardAdapter adapter;
    protected RecyclerView recyclerView;
    protected SaExpandView expandView;
    protected ImageView expandButton;
    /**
     * Cleared for card types 0 or below and for type 10. Such cards keep the button hidden with a
     * TRUE tag, so they show all items.
     */
    protected boolean expandable;
    protected int cardType;

    public interface ScrollCallback {
    }

    public SaResultCardView(Context context, AttributeSet attrs, int type, List<MessageInfo> messageInfos) {
        super(context, attrs);
        this.collapsedItems = new ArrayList();
        this.allItems = new ArrayList();
        this.backupItems = new ArrayList();
        this.expandable = true;
        this.cardType = -1;
        this.context = context;
        this.cardType = type;
        this.fillItems(null);
        LayoutInflater.from(this.context).inflate(R.layout.x_result_card_view, this);
        this.expandView = findViewById(R.id.search_result_card);
        TextView title = findViewById(R.id.x_tv_card_title);
        if (title != null) {
            // This runs inside the base constructor, before subclass field initialisers, so
            // subclass overrides must only return constants.
            int[] _cardNameAndDrawableId = getCardNameAndDrawableId();
            int nameId = _cardNameAndDrawableId[0];
            int drawableId = _cardNameAndDrawableId[1];
            title.setText(nameId);
            // In right-to-left layouts the icon goes to the right of the title, otherwise to the
            // left.
            if (DeviceUtils.isRtl()) {
                title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        this.context.getDrawable(drawableId), null);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(
                        context.getDrawable(drawableId), null, null, null);
            }
        }
        this.expandButton = findViewById(R.id.x_iv_gs_open_close);
        expandable = cardType > 0 && cardType != 10;
        recyclerView = findViewById(R.id.x_gv_gs_recycle_view);
        LinearLayoutManager linearLayoutManager = new SearchLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        HideAppsDividerDecoration decoration = new HideAppsDividerDecoration(context, 0,
                getResources().getDimensionPixelSize(R.dimen.toolbar_divider_height),
                getResources().getColor(R.color.search_result_item_cut_line_color));
        decoration.setMarginHorizontal(0);
        decoration.setDrawLastDivider(false);
        this.recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new AppCardAdapter(context, this, collapsedItems);
        this.recyclerView.setAdapter(this.adapter);
        // This always sets the button's Boolean tag, which setAllData later unboxes, so it must
        // run before any data is set.
        updateExpandButton();
        expandButton.setOnClickListener(new ExpandClickListener(this));
    }

    // Shows the first rows when shrinking, all rows when asked to, otherwise only relayouts.
    static void refreshData(SaResultCardView cardView, boolean expand, boolean showAll) {
        // Example: collapsing while 8 rows are shown takes the else branch and shows
        // collapsedItems. With expand true and showAll false the list stays as it is and only the
        // expand view relayouts.
        if (expand || cardView.adapter.getItemCount() <= 3) {
            if (showAll)
                cardView.adapter.setData(cardView.allItems);
            else
                cardView.expandView.requestLayout();
        } else {
            cardView.adapter.setData(cardView.collapsedItems);
        }
    }

    /**
     * Clears both lists and rebuilds them from messageInfos; null or empty input leaves both
     * empty. Example: 5 items put all 5 into allItems and items 0 to 2 into collapsedItems, while
     * 2 items go into both lists.
     */
    private void fillItems(List<MessageInfo> messageInfos) {
        this.allItems.clear();
        this.collapsedItems.clear();
        if (messageInfos == null || messageInfos.isEmpty()) {
            return;
        }
        allItems.addAll(messageInfos);
        if (messageInfos.size() > 3) {
            for (int i = 0; i < 3; ++i) {
                collapsedItems.add(i, messageInfos.get(i));
            }
        } else {
            collapsedItems.addAll(messageInfos);
        }
    }

    /**
     * Returns null when there is no adapter; otherwise the adapter marks highLights within text.
     */
    public SpannableString highlightText(String text, String highLights) {
        if (this.adapter != null) {
            return this.adapter.highlight(text, highLights);
        }
        return null;
    }

    protected abstract int[] getCardNameAndDrawableId();

    public abstract void bindView(RecyclerView.ViewHolder holder, MessageInfo info);

    public void bindItem(AppCardAdapter.CardViewHolder holder, MessageInfo info) {
        if (adapter != null) {
            this.adapter.bindItem(holder, info);
        }
    }

    /**
     * Only marks the state as collapsed; the shown rows change on the next setAllData or
     * refreshData call.
     */
    public void collapse() {
        expandButton.setTag(Boolean.FALSE);
    }

    /**
     * The button is visible only when there are more than three items. Its flipped rotation and
     * TRUE tag follow whether the adapter currently holds more than three rows.
     */
    public void updateExpandButton() {
        if (expandable) {
            if (allItems.size() <= 3) {
                expandButton.setVisibility(GONE);
            } else {
                expandButton.setVisibility(VISIBLE);
            }
            if (adapter.getItemCount() <= 3) {
                expandButton.setRotationX(0);
                expandButton.setTag(Boolean.FALSE);
            } else {
                expandButton.setRotationX(180);
                expandButton.setTag(Boolean.TRUE);
            }
        } else {
            expandButton.setVisibility(GONE);
            expandButton.setTag(Boolean.TRUE);
        }
    }

    public int getCardType() {
        return cardType;
    }

    /**
     * Height by which the card grows or shrinks on toggle: one row plus one divider for each item
     * beyond the collapsed ones. Example: 8 items with 3 collapsed, a 60 px row and a 2 px divider
     * give (60 + 2) * 5 = 310. Returns zero when either list is empty.
     */
    public int getExpandOrShrinkMoveDis() {
        if (recyclerView != null && collapsedItems != null && allItems != null && collapsedItems.size() != 0 && allItems.size() != 0) {
            int collapsedSize = collapsedItems.size();
            int allSize = allItems.size() - collapsedSize;
            int divideHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_divider_height);
            int rowHeight = getRowHeight();
            return (rowHeight + divideHeight) * allSize;
        }
        return 0;
    }

    /**
     * Estimates one row from the current layout: the inner height minus one divider, split evenly
     * among the attached children. Example: height 200, paddings 10 and 10, divider 2 and three
     * children give 178 / 3 = 59 by integer division. Returns zero before any child is laid out.
     */
    public int getRowHeight() {
        if (this.recyclerView == null || this.recyclerView.getChildCount() < 1) {
            return 0;
        }
        int rows = this.recyclerView.getChildCount();
        int deviderHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_divider_height);
        int rowHeight = (recyclerView.getHeight() - recyclerView.getPaddingBottom() - recyclerView.getPaddingTop() - deviderHeight) / rows;
        return rowHeight;
    }

    /**
     * Hides the whole card when the new list is empty. The adapter then gets allItems when the tag
     * says expanded and collapsedItems otherwise, and the button is refreshed against the new
     * count.
     */
    public void setAllData(List<MessageInfo> messageInfos) {
        fillItems(messageInfos);
        if (allItems.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        boolean expand = (Boolean) expandButton.getTag();
        if (adapter != null) {
            this.adapter.setData(expand ? allItems : collapsedItems);
            updateExpandButton();
        }
    }

    public void setSmoothScrollCallBacks(WeakReference<ScrollCallback> callback) {

    }
}
