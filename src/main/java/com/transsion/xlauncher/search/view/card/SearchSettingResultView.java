/*
 * Supplies the shared list search card with settings results: the live data it reads, the row
 * layout, the title and its icon. Each row shows the setting's name with the query highlighted and
 * an icon taken from a resource id the item carries. onItemBound leaves launching to the item
 * itself.
 */
package com.transsion.xlauncher.search.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.bean.SettingsInfo;
import com.transsion.xlauncher.search.view.base.BaseListSearchCardView;

import app.ui.adapter.ItemViewHolder;
import app.livedata.ModelLiveData;

public class SearchSettingResultView extends BaseListSearchCardView {

    public SearchSettingResultView(@NonNull Context context) {
        this(context, null);
    }

    public SearchSettingResultView(@NonNull Context context,
                                   @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ModelLiveData getLiveData() {
        return searchViewModel.createLiveData(5);
    }

    @Override
    protected int getItemType() {
        return R.layout.x_result_setting_card_item;
    }

    @Override
    protected int getTitleIconRes() {
        return R.drawable.launcher_ic_settings;
    }

    @Override
    protected void bindItem(Object item, ItemViewHolder holder, int position) {
        // Any other item type leaves the row unchanged.
        if (!(item instanceof SettingsInfo)) {
            return;
        }

        SettingsInfo info = (SettingsInfo) item;
        holder.setText(R.id.x_tv_search_name, highlightMatch(
                 info.getName(),info.getInputStr()));

        // getIcon returns a resource id, not a drawable, so it goes through setImageResource.
        int iconRes = info.getIcon();
        ImageView imageView = (ImageView) holder.findView(R.id.x_iv_search_img);
        imageView.setImageResource(iconRes);
    }

    @Override
    protected void onItemBound(Object item, int position) {
        // Items that are not SettingsInfo are ignored, so a tap on them opens nothing.
        if (item instanceof SettingsInfo) {
            SettingsInfo info = (SettingsInfo) item;
            info.launch(getContext());
        }
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.launcher_search_title_settings);
    }
}
