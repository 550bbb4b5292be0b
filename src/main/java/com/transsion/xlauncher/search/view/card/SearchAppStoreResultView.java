/*
 * Shows app store results as a list card. Each BranchEntity item is bound into a row whose
 * description joins the download figure with an optional extra text. A tap passes the context to
 * the entity's o() method, but only when the device is not restricted, and then reports the click.
 * The base card calls bindItem and onItemClick, and reads the title, layout, icon and image config
 * from the other overrides.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import framework.module.search.util.DeviceUtils;
import framework.module.search.ui.view.adapter.AdapterViewHolder;
import framework.module.search.ui.view.model.NewsLiveData;

import io.branch.search.ui.BranchContentType;
import io.branch.search.ui.BranchEntity;

/**
 * Desc search store items
 */
public class SearchAppStoreResultView extends BaseListSearchCardView {
    @Override
    protected NewsLiveData createImageConfig() {
        return searchHelper.getCardConfig(16);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.google_play);
    }

    public SearchAppStoreResultView(Context context) {
        super(context);
    }

    public SearchAppStoreResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAppStoreResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindItem(Object item, AdapterViewHolder holder, int position) {
        // Items of any other type leave the recycled holder showing whatever it was last bound to.
        if (!(item instanceof BranchEntity)) return;
        final BranchEntity entity = (BranchEntity) item;
        // The entity's c() is expected to return AppStore content here; nothing is checked before
        // the cast.
        final BranchContentType.AppStore appStore = (BranchContentType.AppStore) entity.c();
        // For example, with d() giving 1M and c() giving 4.5 the text is "1M downloads · 4.5". A
        // null or empty c() leaves just "1M downloads".
        String des = appStore.d() + " downloads";
        if (!TextUtils.isEmpty(appStore.c())) {
            des += " \u00b7 " + appStore.c();
        }
        holder.setText(R.id.x_tv_search_name, entity.m());
        holder.setText(R.id.x_tv_search_des, des);
        ImageView img = (ImageView) holder.getView(R.id.x_iv_search_img);
        entity.k().a(img);
    }

    @Override
    protected void onItemClick(Object item, int position) {
        // The base handling runs first for every item, whatever its type.
        super.onItemClick(item, position);
        if (!(item instanceof BranchEntity)) {
            return;
        }
        final BranchEntity entity = (BranchEntity) item;
        if (!DeviceUtils.isRestricted(getContext())) {
            entity.o(getContext());
        }
        // The click is reported even on a restricted device, where the o() call was skipped.
        searchHelper.getReporter().searchResultClickReport("4");
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.x_result_app_store_card_item;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.launcher_ic_suggestion;
    }
}
