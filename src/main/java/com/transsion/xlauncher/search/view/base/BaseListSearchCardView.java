/*
 * Base for search result cards that list MessageInfo items in a vertical RecyclerView. The card
 * shows maxVisibleCount rows and offers an arrow button to expand further. Subclasses supply the
 * title, icon, item layout and binding, and CardAdapterDelegate routes the adapter's callbacks
 * back to them. bindData shows the card only when the first item's input string equals the current
 * query, ignoring case, so results for an older query stay hidden. toggleExpand animates the list
 * height and the arrow, and ExpandAnimatorListener restores the layout and trims the item limit
 * after a collapse.
 */
package com.transsion.xlauncher.search.view.base;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.view.ExpandRecycleView;
import com.transsion.xlauncher.search.view.SearchLinearLayoutManager;

import app.launcher.util.ItelUtils;
import app.ui.adapter.ItemViewHolder;
import app.ui.adapter.SectionedAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public abstract class BaseListSearchCardView extends BaseSearchCardView {
    SectionedAdapter adapter;
    ExpandRecycleView recyclerView;
    ImageView expandButton;

    /**
     * Lets a subclass hide the expand button through setExpandEnable; it is read only in bindData.
     */
    private boolean expandEnabled = true;
    /**
     * Shared with the adapter, so it is refilled in place rather than replaced.
     */
    private ArrayList<MessageInfo> messages = new ArrayList<>();
    /**
     * Number of rows shown when collapsed; it is also the adapter's initial item limit.
     */
    int maxVisibleCount = 3;
    /**
     * Item limit applied when expanding.
     */
    private int pageSize = 10;

    protected abstract void bindItem(Object item, ItemViewHolder holder, int position);

    /**
     * Called from CardAdapterDelegate.onItemClick with the clicked item and its position; by
     * default it does nothing.
     */
    protected void onItemBound(Object item, int position) {
    }

    protected abstract int getItemType();

    protected abstract String getTitle();

    protected abstract int getTitleIconRes();

    public BaseListSearchCardView(@NonNull Context context) {
        super(context);
    }

    public BaseListSearchCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListSearchCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.x_result_card_view;
    }

    @Override
    protected void initViews() {
        // This runs from the superclass constructor, before this class's field initializers. It
        // must therefore not rely on those fields, and the views it assigns must keep no
        // initializers, or they would be overwritten.
        LayoutInflater.from(getContext()).inflate(R.layout.x_result_card_view, this, true);
        // The card stays hidden until bindData accepts data.
        setVisibility(View.GONE);
        expandButton = findViewById(R.id.x_iv_gs_open_close);
        try {
            String title = getTitle();
            // Any failure while setting the title is printed, and the list setup below still runs.
            if (title != null && !TextUtils.isEmpty(title)) {
                TextView titleView = findViewById(R.id.x_tv_card_title);
                titleView.setText(title);
                int titleIconRes = getTitleIconRes();
                if (titleIconRes > 0) {
                    // The icon sits at the reading start: on the left for left-to-right locales,
                    // on the right for right-to-left ones.
                    if (!ItelUtils.isRtlLocale()) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), titleIconRes), null, null, null);
                    } else {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), titleIconRes), null);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = findViewById(R.id.x_gv_gs_recycle_view);
        LinearLayoutManager linearLayoutManager = new SearchLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list moves with its scrolling parent instead of scrolling
        // itself.
        recyclerView.setNestedScrollingEnabled(false);
        expandButton.setOnClickListener(this::toggleExpand);
    }

    @Override
    protected void bindData(Object data) {
        List<Object> list = (ArrayList<Object>) data;
        // For example, the query "Cam" with the inputStr "cam" shows the card. A null query, an
        // empty list or a mismatch hides it.
        if (list != null && !list.isEmpty() && list.get(0) != null && ((MessageInfo)list.get(0)).inputStr != null && searchViewModel.query != null && ((MessageInfo)list.get(0)).inputStr.toLowerCase().equals(searchViewModel.query.toLowerCase())) {
            setVisibility(View.VISIBLE);
            messages.clear();
            // This is an unchecked cast; elements are treated as MessageInfo only when they are
            // used.
            messages.addAll((Collection<? extends MessageInfo>) (List) list);
            if (adapter == null) {
                // The adapter is created once, with a limit of maxVisibleCount; later binds only
                // notify it, because it already holds the messages list.
                adapter = new SectionedAdapter(messages, new CardAdapterDelegate(this), maxVisibleCount);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The button shows only when the items exceed the collapsed limit, for example 5 items
            // with a limit of 3.
            if (list.size() > maxVisibleCount && expandEnabled) {
                expandButton.setVisibility(View.VISIBLE);
            } else {
                expandButton.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void toggleExpand(View view) {
        if (adapter != null) {
            int start;
            int end;
            // The state is derived from the adapter: a count at or below maxVisibleCount means
            // collapsed, so this tap expands. At least one child must be laid out for the row
            // height read below.
            boolean expand = adapter.getItemCount() <= maxVisibleCount;
            int itemHeight = recyclerView.getChildAt(0).getMeasuredHeight();
            start = recyclerView.getMeasuredHeight();
            if (expand) {
                adapter.setItemLimit(pageSize);
                // Expanding raises the limit first, so the rows exist while the list grows.
                end = adapter.computeItemCount(pageSize);
            } else {
                end = maxVisibleCount;
            }
            // Rows are assumed to be of equal height. For example, collapsing to 3 rows of 60 px
            // targets 180 px.
            end = itemHeight * end;
            final ValueAnimator valueAnimator = recyclerView.animateToHeight(expand, start, end);
            // The listener disables the button during the animation; at the end it restores the
            // layout and, after a collapse, the item limit.
            valueAnimator.addListener(new ExpandAnimatorListener(this, expand));
            valueAnimator.start();
            // The arrow turns from 0 to 180 degrees when expanding and back when collapsing, using
            // the same interpolators and durations as the list animation.
            ObjectAnimator o = ObjectAnimator.ofFloat(expandButton, "rotationX", new float[]{expand ? 0.0F : 180.0F, expand ? 180.0F : 0.0F});
              Objects.requireNonNull(recyclerView);
              o.setInterpolator(expand ? ExpandRecycleView.EXPAND_INTERPOLATOR : ExpandRecycleView.COLLAPSE_INTERPOLATOR);
              Objects.requireNonNull(recyclerView);
              o.setDuration(expand ? 250L : 200L);
            o.start();
        }
    }

    protected void setExpandEnable(boolean enabled) {
        expandEnabled = enabled;
    }
}
