/*
 * Shows app results as a list card. Each SearchBranchItem row has a main entity and may have
 * sub-entities, which are shown in a nested vertical RecyclerView with their own row layout. Taps
 * on main rows and on sub rows both go to the entity's o() method, and each kind is reported under
 * its own code. Both are skipped on a restricted device. computeHeight adds up lazily measured,
 * cached row heights for the first maxList items, so the card's size includes the expanded sub
 * rows. It falls back to the base height whenever that sum can't be made.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.branch.BranchSwitches;
import com.transsion.xlauncher.search.bean.SearchBranchItem;
import com.transsion.xlauncher.search.view.SearchLinearLayoutManager;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import framework.module.search.util.DeviceUtils;
import shared.launcher.common.ui.recycler.adapter.AdapterViewHolder;
import shared.launcher.common.ui.recycler.adapter.BaseHistoryAdapter;
import framework.module.search.ui.view.model.NewsLiveData;

import io.branch.search.ui.BranchEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchBranchAppCardView extends BaseListSearchCardView {
    /**
     * Cached heights of a main row and a sub row. Zero means not measured yet. A layout that
     * measures to zero is therefore measured again on every call, and a cached value is kept even
     * if the card's width changes later.
     */
    private int itemHeight = 0;
    private int secItemHeight = 0;

    @Override
    protected NewsLiveData createImageConfig() {
        return searchHelper.getCardConfig(15);
    }

    @Override
    protected void bindItem(Object item, AdapterViewHolder holder, int position) {
        if (!(item instanceof SearchBranchItem)) return;
        final SearchBranchItem searchBranchItem = (SearchBranchItem) item;
        final BranchEntity entity = searchBranchItem.getEntity();
        ImageView img = (ImageView) holder.getView(R.id.x_iv_search_img);
        entity.k().a(img);

        holder.setText(R.id.x_tv_search_name, entity.m());
        // The install view is set on every bind, both ways, because holders are recycled between
        // entities.
        if (BranchSwitches.shouldShowInstall(getContext(), entity)){
            holder.getView(R.id.x_item_install).setVisibility(VISIBLE);
        } else {
            holder.getView(R.id.x_item_install).setVisibility(GONE);
        }
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle);

        // The sub list is hidden when there are no sub-entities or when n() is true. computeHeight
        // skips those rows under the same n() test, so the two stay in step.
        if (searchBranchItem.getSubEntities() == null || searchBranchItem.getSubEntities().isEmpty()
                || entity.n()) {
            recyclerView.setVisibility(GONE);
        } else {
            setupSubList(recyclerView, searchBranchItem.getSubEntities());
        }

    }

    @Override
    protected void onItemClick(Object item, int position) {
        super.onItemClick(item, position);
        if (!(item instanceof SearchBranchItem)) {
            return;
        }
        // On a restricted device neither the o() call nor the report happens, unlike the app store
        // card.
        if (DeviceUtils.isRestricted(getContext())) {
            return;
        }
        final SearchBranchItem searchBranchItem = (SearchBranchItem) item;
        searchBranchItem.getEntity().o(getContext());
        searchHelper.getReporter().searchResultClickReport("2");
    }

    private void setupSubList(RecyclerView recyclerView, List<BranchEntity> list) {
        // Visibility is restored first because a recycled holder may have been hidden. On a
        // restricted device no new adapter is attached.
        recyclerView.setVisibility(VISIBLE);
        if (DeviceUtils.isRestricted(getContext())) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new SearchLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The inner list does not take part in nested scrolling with the outer container, so its
        // rows are sized into the card instead of scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        // A new adapter is built on every bind, backed directly by the item's sub-entity list.
        BaseHistoryAdapter<BranchEntity> subAdapter = new BaseHistoryAdapter<>(list, new BaseHistoryAdapter.AdapterItemListener<BranchEntity>() {
            @Override
            public void onBindItem(BranchEntity entity, AdapterViewHolder viewHolder, int position, int scrollTop) {
                viewHolder.setText(R.id.x_tv_search_name, entity.m());
                ImageView img = (ImageView) viewHolder.getView(R.id.x_iv_search_img);
                entity.k().a(img);
                // The second image is bound only when l() is non-null.
                if (entity.l() != null) {
                    ImageView imgSec = (ImageView) viewHolder.getView(R.id.x_iv_search_img_sec);
                    entity.l().a(imgSec);
                }
            }

            @Override
            public void onItemClick(BranchEntity entity, int position) {
                super.onItemClick(entity, position);
                // Here the click is reported before o() is called, and only on a non-restricted
                // device.
                if (!DeviceUtils.isRestricted(SearchBranchAppCardView.this.getContext())) {
                    SearchBranchAppCardView.this.searchHelper.getReporter().searchResultClickReport("3");
                    entity.o(SearchBranchAppCardView.this.getContext());
                }
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.x_result_branch_app_card_item_sec;
            }
        });
        recyclerView.setAdapter(subAdapter);
    }

    @Override
    protected int computeHeight(int maxList) {
        // Example with maxList 2, a row height of 60 and a sub-row height of 40: if the first item
        // has 3 sub-entities and n() false, and the second has none, the height is 60 + 60 + 3 ×
        // 40 = 240.
        try {
            // This is a raw, unchecked cast. A wrong element type fails at list.get(i) and ends up
            // in the catch below.
            List<SearchBranchItem> list = (ArrayList) data;
            // With fewer than maxList items, the base height is used.
            if (data != null && list.size() >= maxList) {
                int height = 0;
                for (int i = 0; i < maxList; i++) {
                    height += getItemHeight();
                    // Expanded sub entries add their own rows
                    if (list.get(i).getSubEntities() != null && !list.get(i).getEntity().n()) {
                        height += getSecItemHeight() * list.get(i).getSubEntities().size();
                    }
                }
                // A sum of zero, for example when both layouts measure to nothing, also falls back
                // to the base height.
                if (height <= 0) {
                    return super.computeHeight(maxList);
                }
                return height;
            } else {
                return super.computeHeight(maxList);
            }
        } catch (Exception e) {
            return super.computeHeight(maxList);
        }
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            // The row is inflated with no parent and measured at this card's measured width
            // exactly, with height unbounded.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.x_result_branch_app_card_item, null);
            view.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight;
    }

    private int getSecItemHeight() {
        if (secItemHeight == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.x_result_branch_app_card_item_sec, null);
            view.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            secItemHeight = view.getMeasuredHeight();
        }
        return secItemHeight;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.launcher_search_title_app);
    }

    public SearchBranchAppCardView(Context context) {
        this(context, null);
    }

    public SearchBranchAppCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.x_result_branch_app_card_item;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_launcher_recent_apps;
    }
}
